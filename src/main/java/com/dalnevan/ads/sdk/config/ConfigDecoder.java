package com.dalnevan.ads.sdk.config;

public class ConfigDecoder {
    /**
     * The config shipped here is plain JSON text: it is handed on as it is.
     */
    public static String decode(String data) {
        // Null passes through as null.
        return data;
    }
}
