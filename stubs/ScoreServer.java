/*
 * Stand-in for the game's high-score server, which is not rebuilt here: a plain HTTP server for
 * this machine that takes the uploads of ScoreStore. Start: java stubs/ScoreServer.java PORT
 * It answers POST /rxscadd.php, prints each submission (the form fields gid, cid, cpw,
 * sgd, pid, score, scp, rxv) and replies with a three-digit code, a separator and the name that
 * it recorded (the pid it received).
 */
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class ScoreServer {

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/rxscadd.php", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> fields = new LinkedHashMap<>();
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    // the game sends the values as they are, not URL-encoded
                    fields.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
            String reply;
            int status = 200;
            if (!"POST".equals(exchange.getRequestMethod()) || !fields.containsKey("pid") || !fields.containsKey("score")) {
                status = 400;
                reply = "400 missing fields";
            } else {
                System.out.println("submission " + fields);
                reply = "200 " + fields.get("pid");
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.out.println("score server on port " + args[0]);
    }
}
