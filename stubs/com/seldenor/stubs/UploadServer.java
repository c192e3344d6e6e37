package com.seldenor.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the photo upload server, which is not part of this app. It runs in the tests' and
 * the start's JVM on this machine's loopback address. Each photo POSTed to /upload is stored with
 * the query it came with, and the answer gives the number and size it is stored under; a request
 * with no photo or no member is refused.
 */
public class UploadServer {
    public final List<byte[]> photos = Collections.synchronizedList(new ArrayList<byte[]>());
    public final List<String> queries = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer server;

    public UploadServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/upload", this::upload);
        server.start();
    }

    /** The address to set as the app's upload address. */
    public String address() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/upload";
    }

    public void stop() {
        server.stop(0);
    }

    private void upload(HttpExchange exchange) throws IOException {
        byte[] photo = exchange.getRequestBody().readAllBytes();
        String query = exchange.getRequestURI().getRawQuery();
        String answer;
        int status;
        synchronized (photos) {
            if (!"POST".equals(exchange.getRequestMethod()) || photo.length == 0 || query == null || !query.contains("UserName=")) {
                status = 400;
                answer = "{\"error\":\"a photo and a member are needed\"}";
            } else {
                photos.add(photo);
                queries.add(query);
                status = 200;
                answer = "{\"photo\":" + photos.size() + ",\"bytes\":" + photo.length + "}";
            }
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
