/*
 * Stand-in for the SMS platform's HTTPS server (web.wasun.cn), which can't be had here. It is not
 * the platform: it answers SmsUtils' GET /asmx/smsservice.aspx on 127.0.0.1, port 443 unless given
 * another, with the key that the build makes in target/platform.p12, prints each message that it
 * takes and keeps it in `taken`, and answers a line holding 提交成功 when mobile and content are
 * there, else a line that says what is missing.
 * Alone, after mvn test: java stubs/SmsPlatform.java [port]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SmsPlatform {
    /** "mobile sign content" of each message taken, in order. */
    public static final List<String> taken = Collections.synchronizedList(new ArrayList<>());

    public static HttpServer start(int port) throws IOException, GeneralSecurityException {
        char[] password = "stubpass".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/platform.p12")) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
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

    public static void main(String[] args) throws IOException, GeneralSecurityException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
        start(port);
        System.out.println("SmsPlatform listening on 127.0.0.1:" + port);
    }
}
