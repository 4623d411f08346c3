// Stand-in for the game host behind WebGameActivity's URLs (game.example, play.example): a local
// HTTP server reached through http.proxyHost/http.proxyPort that serves a small HTML game page for
// any path and keeps the requests. Requests for other hosts go on to the proxy set before it.
// A front socket takes the proxy's connections and gives a bare host's request ("GET http://play.example
// HTTP/1.1") the root path "/" that a web server reads it as; HttpServer finds no context for it.
package com.dalnevan.ads.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class GameHostServer implements HttpHandler {
    public static final List<String> GAME_HOSTS = Arrays.asList("game.example", "play.example");

    /** Every game request, as "host/path", in arrival order. */
    private final List<String> requests = new ArrayList<>();
    private HttpServer server;
    private ServerSocket front;
    private Proxy next;

    /**
     * Starts on 127.0.0.1 at a free port and points plain-http traffic at it; start it after any
     * other stand-in server so requests for their hosts are passed on.
     */
    public static GameHostServer start() throws IOException {
        GameHostServer s = new GameHostServer();
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        if (host != null && port != null) {
            s.next = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, Integer.parseInt(port)));
        }
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.server.createContext("/", s);
        s.server.start();
        s.front = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        daemon(s::accept);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(s.getPort()));
        return s;
    }

    public int getPort() {
        return front.getLocalPort();
    }

    public void stop() {
        try {
            front.close();
        } catch (IOException ignored) {
        }
        server.stop(0);
    }

    /** Passes each connection on to the server, its request line's empty path made "/". */
    private void accept() {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                Socket inner = new Socket("127.0.0.1", server.getAddress().getPort());
                daemon(() -> pipe(client, inner, true));
                daemon(() -> pipe(inner, client, false));
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private static void pipe(Socket from, Socket to, boolean request) {
        try (from; to) {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            if (request) {
                ByteArrayOutputStream line = new ByteArrayOutputStream();
                int b;
                while ((b = in.read()) != -1 && b != '\n') {
                    line.write(b);
                }
                String[] parts = line.toString("ISO-8859-1").split(" ");
                if (parts.length == 3 && parts[1].matches("[a-z]+://[^/?]+")) {
                    parts[1] += "/";
                }
                out.write((String.join(" ", parts) + "\n").getBytes(StandardCharsets.ISO_8859_1));
            }
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } catch (IOException ignored) {
            // the other side closed
        }
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task, "game-host");
        thread.setDaemon(true);
        thread.start();
    }

    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.split(":")[0];
        String path = exchange.getRequestURI().getPath();
        if (!GAME_HOSTS.contains(host) && next != null) {
            forward(exchange, host);
            return;
        }
        synchronized (requests) {
            requests.add(host + path);
        }
        String html = "<!DOCTYPE html><html><head><title>Game " + path + "</title></head><body>"
                + "<canvas id=\"game\" width=\"320\" height=\"480\"></canvas><script>"
                + "var c=document.getElementById('game').getContext('2d'),x=0;"
                + "setInterval(function(){c.clearRect(0,0,320,480);c.fillRect(x=(x+4)%320,240,20,20);},30);"
                + "</script></body></html>";
        send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private void forward(HttpExchange exchange, String host) throws IOException {
        URI uri = exchange.getRequestURI();
        HttpURLConnection conn = (HttpURLConnection) (uri.isAbsolute() ? uri.toURL() : new URL("http://" + host + uri))
                .openConnection(next);
        conn.setRequestMethod(exchange.getRequestMethod());
        for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
            if (!h.getKey().equalsIgnoreCase("Host") && !h.getKey().equalsIgnoreCase("Content-length")) {
                conn.setRequestProperty(h.getKey(), String.join(",", h.getValue()));
            }
        }
        byte[] body = readAll(exchange.getRequestBody());
        if (body.length > 0) {
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
        }
        int code = conn.getResponseCode();
        InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
        send(exchange, code, conn.getContentType(), in == null ? new byte[0] : readAll(in));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        // one request a connection, so that the front sees each request line
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
