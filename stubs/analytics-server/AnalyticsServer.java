/*
 * Stand-in for the analytics server, which is an outside server and is not rebuilt here. It
 * listens on 127.0.0.1 at the port of the usage_url in the shipped am_analytics_lite_config.txt,
 * prints each install or usage report with the totals so far for its inner_id, and answers 200.
 *
 * Run from the project's root: java stubs/analytics-server/AnalyticsServer.java
 */
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AnalyticsServer {
    private static final String CONFIG = "src/main/assets/am_analytics_lite_config.txt";

    /** Installs, sessions and seconds, by inner_id. */
    private static final Map<String, long[]> totals = new HashMap<>();

    public static void main(String[] args) throws Exception {
        String config = new String(Files.readAllBytes(Paths.get(args.length > 0 ? args[0] : CONFIG)), StandardCharsets.UTF_8);
        Matcher port = Pattern.compile("\"usage_url\"\\s*:\\s*\"[^\"]*:(\\d+)").matcher(config);
        if (!port.find()) throw new IllegalArgumentException("No port in the usage_url of " + CONFIG);

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(port.group(1))), 0);
        server.createContext("/", exchange -> {
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String innerId = query.getOrDefault("inner_id", "");
            synchronized (totals) {
                long[] counts = totals.computeIfAbsent(innerId, id -> new long[3]);
                if (query.containsKey("seconds")) {
                    counts[1]++;
                    counts[2] += Long.parseLong(query.get("seconds"));
                } else {
                    counts[0]++;
                }
                System.out.println(exchange.getRequestURI().getPath() + " " + query + " -> totals for " + innerId
                        + ": installs=" + counts[0] + " sessions=" + counts[1] + " seconds=" + counts[2]);
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        System.out.println("Analytics server stand-in on " + server.getAddress());
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            if (equals < 0) continue;
            query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
        }
        return query;
    }
}
