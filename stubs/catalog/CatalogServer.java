// Stand-in for the catalog server that FetchVideoAsyncTask asks for search results, which can't be
// had here. It serves GET /api/search?term=…&max_results=…&sub=… on 127.0.0.1 from its data file,
// videos.json: the videos whose title holds the term, in any case, at most max_results of them, as
// {"items":{"items":[…]}}.
package catalog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CatalogServer {

    public static final Path DATA_FILE = Paths.get("stubs", "catalog", "videos.json");

    private CatalogServer() {
    }

    /** Serves on the port of the first argument, 8089 without one, until it is stopped. */
    public static void main(String[] args) throws IOException, JSONException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089, DATA_FILE);
        System.out.println("Catalog on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Port 0 takes a free port. */
    public static HttpServer start(int port, Path dataFile) throws IOException, JSONException {
        JSONArray videos = new JSONObject(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8))
                .getJSONArray("videos");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/search", exchange -> {
            try {
                answer(exchange, videos);
            } catch (JSONException e) {
                throw new IOException(e);
            }
        });
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, JSONArray videos) throws IOException, JSONException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] nameAndValue = pair.split("=", 2);
            query.put(nameAndValue[0], nameAndValue.length > 1
                    ? URLDecoder.decode(nameAndValue[1], StandardCharsets.UTF_8) : "");
        }
        String term = query.getOrDefault("term", "").toLowerCase(Locale.ROOT);
        int maxResults = Integer.parseInt(query.getOrDefault("max_results", "10"));

        JSONArray items = new JSONArray();
        for (int i = 0; i < videos.length() && items.length() < maxResults; i++) {
            JSONObject video = videos.getJSONObject(i);
            if (video.getString("title").toLowerCase(Locale.ROOT).contains(term)) {
                items.put(video);
            }
        }
        byte[] body = new JSONObject().put("items", new JSONObject().put("items", items)).toString()
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream response = exchange.getResponseBody()) {
            response.write(body);
        }
    }
}
