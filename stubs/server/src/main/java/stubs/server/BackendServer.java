// Stands in for the app's own backend server (its API, Remote Config values and downloadable
// files), which cannot be had. Everything it answers comes from the data folder; see
// stubs/server/data.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Local HTTP server on localhost. Routes:
 * GET remoteconfig: the Remote Config parameters (remoteconfig.json), each served as a string;
 * POST api/v1/...: {"code":1,"data":[...]} from the data files, only with the right Api-key header;
 * POST getapps: the bare app list (apps.json);
 * GET anything else: the file under data/files.
 * "{{base}}" in any data file is replaced by the server's base URL.
 */
public class BackendServer {

    private static final String RUNNING = "storymaker.server.running";
    private static HttpServer server;
    private static String base;
    private static Path dataDir;

    public static synchronized String ensureStarted() {
        if (server != null) {
            return base;
        }
        // Robolectric loads this class again in its sandbox: a copy started by the other class
        // loader of this JVM already serves the same data.
        String running = System.getProperty(RUNNING);
        if (running != null) {
            return running;
        }
        int port = Integer.parseInt(System.getProperty("storymaker.server.port", "8765"));
        dataDir = Paths.get(System.getProperty("storymaker.server.data", "stubs/server/data")).toAbsolutePath();
        try {
            server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on localhost:" + port, e);
        }
        server.createContext("/", BackendServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        base = "http://localhost:" + server.getAddress().getPort() + "/";
        System.setProperty(RUNNING, base);
        return base;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            System.clearProperty(RUNNING);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println(ensureStarted());
        Thread.currentThread().join();
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            if (path.equals("remoteconfig")) {
                send(ex, 200, remoteConfig());
            } else if (path.startsWith("api/")) {
                api(ex, path);
            } else if (path.equals("getapps")) {
                send(ex, 200, readJson("apps.json"));
            } else {
                file(ex, path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendText(ex, 500, "text/plain", e.toString());
        } finally {
            ex.close();
        }
    }

    /** Each parameter as a string: an object or array in the file is served as its JSON text. */
    private static JsonObject remoteConfig() {
        return (JsonObject) nestAsStrings(readJson("remoteconfig.json"));
    }

    /** Remote Config holds strings, and this config nests JSON inside strings at every level. */
    private static JsonElement nestAsStrings(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) {
                out.add(nestAsStrings(item));
            }
            return out;
        }
        if (!e.isJsonObject()) {
            return e;
        }
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
            JsonElement v = m.getValue();
            out.add(m.getKey(), v.isJsonObject() || v.isJsonArray() ? new JsonPrimitive(nestAsStrings(v).toString()) : v);
        }
        return out;
    }

    private static void api(HttpExchange ex, String path) throws IOException {
        if (!ex.getRequestMethod().equals("POST")) {
            sendText(ex, 405, "text/plain", "POST only");
            return;
        }
        JsonObject config = JsonParser.parseString(remoteConfig().get("Max_Pro_StoryMaker").getAsString()).getAsJsonObject();
        String key = ex.getRequestHeaders().getFirst("Api-key");
        if (key == null || !key.equals(config.get("api_key").getAsString())) {
            JsonObject refused = new JsonObject();
            refused.addProperty("code", 0);
            refused.addProperty("data", "Invalid Api-key");
            send(ex, 401, refused);
            return;
        }
        Map<String, String> form = form(ex);
        JsonElement data;
        switch (path) {
            case "api/v1/categorydata":
                data = readJson("categories.json");
                break;
            case "api/v1/trendingcategory":
                data = readJson("trending.json");
                break;
            case "api/v1/font":
                data = readJson("fonts.json");
                break;
            case "api/v1/alltemplate":
                data = readJson("templates.json");
                break;
            case "api/v1/stickercategory":
                // Sticker N of a category (1..total_image) is the file <folder>/N.png.
                data = readJson("stickers.json");
                break;
            case "api/v1/thumbdata":
                data = rowsWhere("category_id", form.get("category_id"));
                break;
            case "api/v1/jsondata":
                // One row per matching template: {"id": ..., "text": the template's JSON object}.
                JsonArray rows = new JsonArray();
                for (JsonElement t : rowsWhere("id", form.get("id"))) {
                    JsonObject row = new JsonObject();
                    row.add("id", t.getAsJsonObject().get("id"));
                    row.add("text", readJson("templates/" + t.getAsJsonObject().get("file").getAsString()));
                    rows.add(row);
                }
                data = rows;
                break;
            default:
                sendText(ex, 404, "text/plain", "no such endpoint: " + path);
                return;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 1);
        reply.add("data", data);
        send(ex, 200, reply);
    }

    /** The templates whose field has the given value, compared as text. */
    private static JsonArray rowsWhere(String field, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement t : readJson("templates.json").getAsJsonArray()) {
            JsonElement v = t.getAsJsonObject().get(field);
            if (v != null && value != null && v.getAsString().equals(value)) {
                out.add(t);
            }
        }
        return out;
    }

    /** Form fields from the query string and an x-www-form-urlencoded body. */
    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void file(HttpExchange ex, String path) throws IOException {
        Path root = dataDir.resolve("files");
        Path f = root.resolve(path).normalize();
        if (path.isEmpty() || !f.startsWith(root) || !Files.isRegularFile(f)) {
            sendText(ex, 404, "text/plain", "not found: " + path);
            return;
        }
        String name = f.getFileName().toString().toLowerCase();
        String ext = name.substring(name.lastIndexOf('.') + 1);
        String type;
        switch (ext) {
            case "png": type = "image/png"; break;
            case "jpg": case "jpeg": type = "image/jpeg"; break;
            case "webp": type = "image/webp"; break;
            case "gif": type = "image/gif"; break;
            case "ttf": type = "font/ttf"; break;
            case "otf": type = "font/otf"; break;
            case "json": type = "application/json; charset=utf-8"; break;
            case "mp3": type = "audio/mpeg"; break;
            default: type = "application/octet-stream";
        }
        send(ex, 200, type, Files.readAllBytes(f));
    }

    private static JsonElement readJson(String name) {
        try {
            String text = new String(Files.readAllBytes(dataDir.resolve(name)), StandardCharsets.UTF_8);
            return JsonParser.parseString(text.replace("{{base}}", base));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read data file " + name, e);
        }
    }

    private static void send(HttpExchange ex, int status, JsonElement json) throws IOException {
        sendText(ex, status, "application/json; charset=utf-8", json.toString());
    }

    private static void sendText(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
