/*
 * Stand-in for the SSO sign-in server that AccessInterceptor asks for the user of a token.
 * JDK only. It answers GET /user/getUserByToken?token=T with the JSON user kept for T in
 * users.properties (token=JSON, UTF-8), and with an empty body for a token it does not hold.
 *
 * Start: java stubs/sso/SsoServer.java [port] [users file]   (defaults: 8090, stubs/sso/users.properties)
 */

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

public class SsoServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        String file = args.length > 1 ? args[1] : "stubs/sso/users.properties";
        Properties users = new Properties();
        try (Reader reader = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
            users.load(reader);
        }

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/user/getUserByToken", exchange -> {
            String token = null;
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    if (pair.startsWith("token=")) {
                        token = URLDecoder.decode(pair.substring(6), "UTF-8");
                    }
                }
            }
            String user = token == null ? null : users.getProperty(token);
            byte[] body = (user == null ? "" : user).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("SSO stand-in on http://127.0.0.1:" + port + " with " + users.size() + " token(s)");
    }
}
