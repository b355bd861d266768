/*
 * Stand-in for the SMS platform's HTTP server (web.wasun.cn), which can't be had here. It is not
 * the platform: it answers SmsUtils' GET /asmx/smsservice.aspx on 127.0.0.1, port 80 unless given
 * another, prints each message that it takes and keeps it in `taken`, and answers a line holding
 * 提交成功 when mobile and content are there, else a line that says what is missing.
 * Alone: java stubs/SmsPlatform.java [port]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmsPlatform {
    /** "mobile sign content" of each message taken, in order. */
    public static final List<String> taken = Collections.synchronizedList(new ArrayList<>());

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/asmx/smsservice.aspx", SmsPlatform::handle);
        server.start();
        return server;
    }

    static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        String mobile = query.getOrDefault("mobile", "");
        String content = query.getOrDefault("content", "");
        String answer;
        if (mobile.isEmpty() || content.isEmpty()) {
            answer = "1,缺少" + (mobile.isEmpty() ? " mobile" : "") + (content.isEmpty() ? " content" : "");
        } else {
            String message = mobile + " " + query.getOrDefault("sign", "") + " " + content;
            taken.add(message);
            System.out.println("SmsPlatform: " + message);
            answer = "0,提交成功";
        }
        byte[] body = (answer + "\n").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        start(port);
        System.out.println("SmsPlatform listening on 127.0.0.1:" + port);
    }
}
