// Stand-in for the plate lookup server and for Google's web geocoder, which can't be had here.
// One program on the JDK's own HTTP server:
//   GET /lookup?canton=BE&plate=123456&type=auto  -> the holder from registry.csv, as JSON
//       {"type", "name", "address", "city"}; {"code": -2} for a holder who is not listed;
//       {"code": -1} for a plate it doesn't hold. An empty type matches any.
//   GET /geocode/json?address=...                 -> the place from places.csv in the geocoder's
//       shape {"results": [{"geometry": {"location": {"lat", "lng"}}}]}; no result when unknown.
// Run from the project's root: java stubs/lookup/LookupServer.java [port] (8080 by default).
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LookupServer {

    private static final Path HERE = Path.of("stubs", "lookup");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        List<String[]> registry = read("registry.csv");
        List<String[]> places = read("places.csv");

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/lookup", exchange -> {
            Map<String, String> query = query(exchange);
            String type = query.getOrDefault("type", "");
            String answer = "{\"code\": -1}";
            // canton;plate;type;name;address;city;listed
            for (String[] holder : registry) {
                if (holder[0].equalsIgnoreCase(query.get("canton")) && holder[1].equals(query.get("plate"))
                        && (type.isEmpty() || holder[2].equals(type))) {
                    answer = Boolean.parseBoolean(holder[6])
                            ? "{\"type\": " + json(holder[2]) + ", \"name\": " + json(holder[3])
                            + ", \"address\": " + json(holder[4]) + ", \"city\": " + json(holder[5]) + "}"
                            : "{\"code\": -2}";
                    break;
                }
            }
            send(exchange, answer);
        });
        server.createContext("/geocode/json", exchange -> {
            String address = query(exchange).getOrDefault("address", "").trim();
            String results = "";
            // address;latitude;longitude
            for (String[] place : places) {
                if (place[0].equalsIgnoreCase(address)) {
                    results = "{\"geometry\": {\"location\": {\"lat\": " + Double.parseDouble(place[1])
                            + ", \"lng\": " + Double.parseDouble(place[2]) + "}}}";
                    break;
                }
            }
            send(exchange, "{\"results\": [" + results + "]}");
        });
        server.start();
        System.out.println("Lookup stand-in on http://localhost:" + port + "/lookup and /geocode/json");
    }

    private static List<String[]> read(String name) throws IOException {
        return Files.readAllLines(HERE.resolve(name), StandardCharsets.UTF_8).stream()
                .filter(line -> !line.isBlank() && !line.startsWith("#"))
                .map(line -> line.split(";", -1))
                .toList();
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> values = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] keyValue = pair.split("=", 2);
            values.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                    keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
        return values;
    }

    private static String json(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        System.out.println(exchange.getRequestURI() + " -> " + body);
    }
}
