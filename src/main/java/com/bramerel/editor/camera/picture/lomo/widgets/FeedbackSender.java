package com.bramerel.editor.camera.picture.lomo.widgets;

import com.bramerel.editor.camera.picture.lomo.utils.AppOpinionUrls;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a feedback JSON to the opinion server; blocking, so call it off the main thread.
 */
public class FeedbackSender {

    /**
     * True when the server answers 200.
     */
    public boolean send(String json) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(AppOpinionUrls.saveOpinionUrl()).openConnection();
        try {
            conn.setRequestMethod("POST");
            // 15 seconds each for connecting and for reading. A timeout throws to the caller.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            // The body is UTF-8 to match the Content-Type header.
            out.write(json.getBytes("UTF-8"));
            out.close();
            // Any other status, including other 2xx codes, gives false rather than throwing.
            return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
        } finally {
            // Runs on every path, including when writing the body throws.
            conn.disconnect();
        }
    }
}
