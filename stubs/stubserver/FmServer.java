/*
 * Stand-in for the app's FM song-list backend, answering from fm.json: "song_lists" the lists,
 * "songs?id=&page=&size=" one page (page 1 first) of a list's songs; "cover/..." one image.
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
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

public class FmServer {

    public static String start() throws IOException {
        final JsonArray lists = new Gson().fromJson(new InputStreamReader(
                FmServer.class.getResourceAsStream("fm.json"), "UTF-8"), JsonObject.class).getAsJsonArray("song_lists");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                Map<String, String> p = new HashMap<>();
                String query = exchange.getRequestURI().getQuery();
                for (String pair : query == null ? new String[0] : query.split("&")) {
                    p.put(pair.split("=")[0], pair.substring(pair.indexOf('=') + 1));
                }
                JsonObject answer = new JsonObject();
                JsonArray items = new JsonArray();
                if (path.startsWith("/cover/")) {
                    send(exchange, 200, readAll(FmServer.class.getResourceAsStream("fm_cover.png")));
                    return;
                } else if (path.equals("/song_lists")) {
                    for (JsonElement e : lists) {
                        JsonObject list = new JsonObject();
                        list.add("id", e.getAsJsonObject().get("id"));
                        list.add("name", e.getAsJsonObject().get("name"));
                        list.addProperty("cover", base + "cover/" + e.getAsJsonObject().get("id").getAsString());
                        items.add(list);
                    }
                    answer.add("song_lists", items);
                } else if (path.equals("/songs") && p.get("page") != null && p.get("size") != null) {
                    JsonObject list = null;
                    for (JsonElement e : lists) {
                        if (e.getAsJsonObject().get("id").getAsString().equals(p.get("id"))) list = e.getAsJsonObject();
                    }
                    if (list == null) {
                        send(exchange, 404, "{}".getBytes("UTF-8"));
                        return;
                    }
                    JsonArray titles = list.getAsJsonArray("songs");
                    int size = Integer.parseInt(p.get("size"));
                    for (int i = (Integer.parseInt(p.get("page")) - 1) * size; i >= 0 && i < titles.size() && items.size() < size; i++) {
                        JsonObject song = new JsonObject();
                        song.addProperty("sid", "fm" + list.get("id").getAsString() + "-" + (i + 1));
                        song.add("title", titles.get(i));
                        song.add("channelTitle", list.get("artist"));
                        JsonObject thumbnail = new JsonObject();
                        thumbnail.addProperty("url", base + "cover/" + song.get("sid").getAsString());
                        song.add("medium", thumbnail);
                        items.add(song);
                    }
                    answer.add("songs", items);
                } else {
                    send(exchange, 400, "{}".getBytes("UTF-8"));
                    return;
                }
                send(exchange, 200, answer.toString().getBytes("UTF-8"));
            }
        });
        server.start();
        return base;
    }

    private static byte[] readAll(java.io.InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
