// Stand-in for the app's back end, which can't be had here: a small local
// HTTP server that answers the same actions from a JSON data file.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;

public class ApiServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static HttpServer server;
    private static JsonObject data;
    private static File filesDir;
    private static String baseUrl;
    private static long balance;
    private static LocalDate lastLaunchDay;

    public static synchronized String start(int port, String dataFile) throws IOException {
        stop();
        File f = new File(dataFile).getAbsoluteFile();
        data = JsonParser.parseString(Files.readString(f.toPath(), StandardCharsets.UTF_8)).getAsJsonObject();
        filesDir = new File(f.getParentFile(), "files");
        balance = data.get("balance").getAsLong();
        lastLaunchDay = null;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ApiServer::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return baseUrl;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
                return;
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject req = body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            JsonElement result = answer(path.substring(1), req);
            JsonObject out = new JsonObject();
            out.addProperty("code", result == null ? 1 : 0);
            out.addProperty("msg", result == null ? "unknown action" : "");
            out.add("data", result == null ? JsonNull.INSTANCE : result);
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    // The data for an action, or null when the action is unknown.
    private static synchronized JsonElement answer(String action, JsonObject req) {
        JsonObject d = new JsonObject();
        switch (action) {
            case "app_launch": {
                LocalDate today = LocalDate.now();
                int amount = today.equals(lastLaunchDay) ? 0 : data.get("launch_reward").getAsInt();
                lastLaunchDay = today;
                balance += amount;
                boolean reply = false;
                JsonArray replied = data.getAsJsonArray("replied_feedback");
                JsonArray ids = req.has("feedback_ids") ? req.getAsJsonArray("feedback_ids") : new JsonArray();
                for (JsonElement id : ids) reply |= replied.contains(id);
                d.addProperty("launch_image", baseUrl + "files/launch.png");
                d.addProperty("amount", amount);
                d.addProperty("balance", String.valueOf(balance));
                d.add("free_count", data.get("free_count"));
                d.addProperty("vip", false);
                d.addProperty("feedback_has_new_reply", reply);
                d.addProperty("validity_timestamp", System.currentTimeMillis());
                d.addProperty("is_validty", false);
                return d;
            }
            case "click_ads": {
                int amount = data.get("click_reward").getAsInt();
                balance += amount;
                d.addProperty("amount", amount);
                d.addProperty("balance", String.valueOf(balance));
                return d;
            }
            case "category_list":
                return data.get("categories").deepCopy();
            case "unit_list": {
                JsonArray list = new JsonArray();
                String id = req.has("category_id") ? req.get("category_id").getAsString() : "";
                JsonElement units = data.getAsJsonObject("units").get(id);
                if (units != null) {
                    for (JsonElement e : units.getAsJsonArray()) {
                        JsonObject v = e.getAsJsonObject().deepCopy();
                        v.addProperty("video_url", baseUrl + "files/" + v.remove("file").getAsString());
                        list.add(v);
                    }
                }
                return list;
            }
            default:
                return null;
        }
    }

    private static void serveFile(HttpExchange ex, String name) throws IOException {
        File f = new File(filesDir, name);
        if (!f.isFile()) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, name.endsWith(".png") ? "image/png" : "video/mp4", Files.readAllBytes(f.toPath()));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
