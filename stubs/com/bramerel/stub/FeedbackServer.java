// Stand-in for the app's feedback server (AppOpinionUrls.saveOpinionUrl()): a local HTTP server
// reached through http.proxyHost/http.proxyPort that keeps every feedback JSON it is sent.
package com.bramerel.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class FeedbackServer implements HttpHandler {
    public static final String PATH = "/rest/app/saveAppOpinion";

    /** Every JSON body accepted with 200, in arrival order. */
    public final List<JSONObject> received = new ArrayList<>();
    private HttpServer server;

    /**
     * Starts on 127.0.0.1 at a free port and points plain-http traffic at it.
     */
    public static FeedbackServer start() throws IOException {
        FeedbackServer s = new FeedbackServer();
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.server.createContext(PATH, s);
        s.server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(s.getPort()));
        return s;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int status = 400;
        if ("POST".equals(exchange.getRequestMethod())) {
            try {
                JSONObject json = new JSONObject(readAll(exchange.getRequestBody()));
                if (json.optString("content").length() > 0 && json.optString("contact").length() > 0) {
                    synchronized (received) {
                        received.add(json);
                    }
                    status = 200;
                }
            } catch (Exception e) {
                status = 400;
            }
        }
        byte[] body = (status == 200 ? "{\"code\":0}" : "{\"code\":1}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
