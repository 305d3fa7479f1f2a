/*
 * Stand-in for the shop's server, which can't be had here: a small working one, JDK only, answering for
 * the shop_key asked from the data kept per shop under shops/.
 * Run: java stubs/server/shop/ShopServer.java [port]
 */
package shop;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.*;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.*;

public class ShopServer {
    public static final Map<String, Integer> visits = new ConcurrentHashMap<>();
    public static final Map<String, String> tokens = new ConcurrentHashMap<>();

    public static HttpServer start(int port, Path shops) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> answer(exchange, shops));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, Path shops) throws IOException {
        String function = exchange.getRequestURI().getPath().substring(1);
        String query = exchange.getRequestURI().getRawQuery();
        String shop = parameter(query, "shop_key"), token = parameter(query, "token");
        boolean known = !shop.isEmpty() && Files.isRegularFile(shops.resolve(shop).resolve("skin_info.json"));
        String data = null;
        if (known && (function.equals("skin_info") || function.equals("order_parse_map"))) {
            data = ",\"data\":" + Files.readString(shops.resolve(shop).resolve(function + ".json"));
        } else if (known && function.equals("visit")) {
            data = ",\"data\":{\"visits\":" + visits.merge(shop, 1, Integer::sum) + "}";
        } else if (known && function.equals("register") && !token.isEmpty()) {
            tokens.put(shop, token);
            data = "";
        }
        Path file = shops.resolve(function.replaceFirst("^files/", ""));
        byte[] body = !function.startsWith("files/") ? ("{\"success\":" + (data == null ? "false}" : "true" + data + "}")).getBytes(UTF_8)
                : Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        exchange.getResponseBody().write(body == null ? new byte[0] : body);
        exchange.close();
    }

    private static String parameter(String query, String name) {
        Matcher matcher = Pattern.compile("(^|&)" + name + "=([^&]*)").matcher(query == null ? "" : query);
        return matcher.find() ? URLDecoder.decode(matcher.group(2), UTF_8) : "";
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port, Paths.get("stubs/server/shops"));
        System.out.println("shop server on http://localhost:" + port + "/");
    }
}
