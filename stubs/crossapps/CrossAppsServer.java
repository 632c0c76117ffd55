/*
 * Stand-in for the cross-apps server (stubs/), which cannot be had here. A single-file program on
 * the JDK's own HTTP server, listening on 127.0.0.1:
 *
 *   java stubs/crossapps/CrossAppsServer.java <port> [apps data file, default stubs/crossapps/apps.json]
 *
 * POST /cross_apps answers the JSON array of {title, id, icon_url} read from the data file at each
 * request. POST /click_cross_apps_event prints each click it receives and answers 200. Point the
 * SDK at it with HuhuSDK.crossAppsServerUrl = "http://127.0.0.1:<port>".
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class CrossAppsServer {
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path apps = Path.of(args.length > 1 ? args[1] : "stubs/crossapps/apps.json");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/cross_apps", post((exchange, body) -> {
            System.out.println("cross_apps request " + body);
            return Files.readAllBytes(apps);
        }));
        server.createContext("/click_cross_apps_event", post((exchange, body) -> {
            System.out.println("click " + body);
            return "{}".getBytes(StandardCharsets.UTF_8);
        }));
        server.start();
        System.out.println("listening on 127.0.0.1:" + port);
    }

    interface Answer {
        byte[] answer(HttpExchange exchange, String body) throws IOException;
    }

    /** Answers POST requests with application/json, anything else with 405. */
    private static HttpHandler post(Answer answer) {
        return exchange -> {
            try (exchange) {
                if (!"POST".equals(exchange.getRequestMethod())) {
                    exchange.sendResponseHeaders(405, -1);
                    return;
                }
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                byte[] response = answer.answer(exchange, body);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, response.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(response);
                }
            }
        };
    }
}
