/*
 * Each '&'-separated piece is cut at its first '=' and both halves are URL-decoded as UTF-8; empty
 * pieces are dropped.
 */
package com.pelderix.ads;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Splits a URL query ("a=1&b=x%20y") into decoded name/value pairs, in order.
 */
public final class UrlParser {

    public static class UrlParam {
        public final String name;
        public final String value;

        UrlParam(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    private UrlParser() {
    }

    public static List<UrlParam> parseQuery(String query) {
        List<UrlParam> params = new ArrayList<>();
        // A null query gives an empty list rather than an exception.
        if (query == null) {
            return params;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            // Only the first '=' splits, so "a=b=c" gives name "a" and value "b=c"; a piece with
            // no '=' gets an empty value.
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.add(new UrlParam(decode(name), decode(value)));
        }
        return params;
    }

    private static String decode(String s) {
        try {
            // URLDecoder also turns '+' into a space.
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            // A malformed escape is kept as written.
            return s;
        }
    }
}
