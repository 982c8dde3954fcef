/*
 * Stand-in for the YouTube Data API v3 (search, playlistItems) and its thumbnails, answered from
 * youtube.json: search matches q in the titles, pages follow pageToken, answers shaped like the API's.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YoutubeServer {
    /** The "key" of every API request, in order. */
    public static final List<String> requestKeys = Collections.synchronizedList(new ArrayList<String>());

    public static String start() throws IOException {
        final JsonObject data = new Gson().fromJson(new InputStreamReader(
                YoutubeServer.class.getResourceAsStream("youtube.json"), "UTF-8"), JsonObject.class);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                if (path.startsWith("/thumb/")) {
                    send(exchange, "image/png", readAll("thumb.png"));
                    return;
                }
                Map<String, String> p = new HashMap<>();
                for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
                    String[] kv = pair.split("=", 2);
                    p.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
                // The key is only recorded, never checked, while the real API refuses a request
                // whose key is missing or invalid.
                requestKeys.add(p.get("key"));
                JsonArray found = new JsonArray();
                if (path.equals("/search")) {
                    boolean playlist = "playlist".equals(p.get("type"));
                    for (JsonElement e : data.getAsJsonArray(playlist ? "playlists" : "videos")) {
                        JsonObject o = e.getAsJsonObject();
                        // Only a case-insensitive substring of the title is matched, while the
                        // real API's search is not limited to titles.
                        if (o.get("title").getAsString().toLowerCase().contains(p.get("q").toLowerCase())) {
                            JsonObject id = new JsonObject();
                            id.addProperty(playlist ? "playlistId" : "videoId", o.get("id").getAsString());
                            JsonObject item = new JsonObject();
                            item.add("id", id);
                            item.add("snippet", snippet(base, o));
                            found.add(item);
                        }
                    }
                } else {
                    for (JsonElement e : data.getAsJsonArray("playlists")) {
                        if (!e.getAsJsonObject().get("id").getAsString().equals(p.get("playlistId"))) continue;
                        for (JsonElement videoId : e.getAsJsonObject().getAsJsonArray("items")) {
                            // a video no longer there comes without snippet details, as in the API
                            JsonObject snippet = new JsonObject();
                            for (JsonElement v : data.getAsJsonArray("videos")) {
                                if (v.getAsJsonObject().get("id").equals(videoId)) snippet = snippet(base, v.getAsJsonObject());
                            }
                            JsonObject details = new JsonObject();
                            details.add("videoId", videoId);
                            JsonObject item = new JsonObject();
                            item.add("snippet", snippet);
                            item.add("contentDetails", details);
                            found.add(item);
                        }
                    }
                }
                // maxResults is required here and has no upper limit, while the real API defaults
                // to 5 and accepts at most 50.
                int max = Integer.parseInt(p.get("maxResults"));
                String token = p.get("pageToken");
                // The page token is the plain decimal offset of the first item, so maxResults 5
                // gives tokens 5, 10 and so on, while real API tokens are opaque strings.
                int from = token == null || token.isEmpty() ? 0 : Integer.parseInt(token);
                JsonObject page = new JsonObject();
                JsonArray items = new JsonArray();
                for (int i = from; i < Math.min(found.size(), from + max); i++) items.add(found.get(i));
                page.add("items", items);
                if (from + max < found.size()) page.addProperty("nextPageToken", String.valueOf(from + max));
                send(exchange, "application/json", page.toString().getBytes("UTF-8"));
            }
        });
        server.start();
        return base;
    }

    private static JsonObject snippet(String base, JsonObject o) {
        JsonObject medium = new JsonObject();
        medium.addProperty("url", base + "thumb/" + o.get("id").getAsString() + ".png");
        JsonObject thumbnails = new JsonObject();
        thumbnails.add("medium", medium);
        JsonObject snippet = new JsonObject();
        snippet.addProperty("title", o.get("title").getAsString());
        snippet.addProperty("channelTitle", o.get("channel").getAsString());
        snippet.add("thumbnails", thumbnails);
        return snippet;
    }

    private static byte[] readAll(String name) throws IOException {
        java.io.InputStream in = YoutubeServer.class.getResourceAsStream(name);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
