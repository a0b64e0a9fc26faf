/*
 * Stand-in for the app's backend web services (the *.example hosts of ApiService / RetrofitClient
 * and the files they hand out by URL). Not part of the app: a test source root. It answers every
 * ApiService endpoint by its file name, whatever host and folders precede it, computing each answer
 * from the data folder (stubs/server/data, or the system property stubserver.data), and serves the
 * data files themselves; a "<folder>.zip" that is no file is built from that folder on request.
 * The JVM maps the app's host names to 127.0.0.1 through stubs/server/hosts (-Djdk.net.hosts.file).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class BackendServer {
    private static final Gson GSON = new Gson();
    private static boolean started;

    private final Path data;

    private BackendServer(Path data) {
        this.data = data.toAbsolutePath().normalize();
    }

    /** Starts the server once per JVM on 127.0.0.1:80; if the port is taken (another JVM serves it), does nothing. */
    public static synchronized void ensureStarted() {
        if (started) {
            return;
        }
        started = true;
        BackendServer backend = new BackendServer(Paths.get(System.getProperty("stubserver.data", "stubs/server/data")));
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
            server.createContext("/", backend::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stubserver");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            System.out.println("BackendServer: serving " + backend.data + " on http://127.0.0.1:80/");
        } catch (BindException e) {
            System.out.println("BackendServer: port 80 already served, not started");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The start command: run from the project root with -Djdk.net.hosts.file=stubs/server/hosts; serves until killed. */
    public static void main(String[] args) {
        ensureStarted();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1).trim();
            Map<String, String> form = form(ex);
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            JsonElement answer;
            switch (name) {
                case "GetAppSettings.php" -> answer = settings(form.get("pkg"));
                case "GetAdForPackage.php" -> answer = apps(form.get("packagename"), base);
                case "getDataForFrameCategoryByAppPackage.php" -> answer = frameCategories(form.get("frameType"), base);
                case "getFrameByFolderName.php" -> answer = frames(form.get("category"), base);
                case "GetFontCategoryFromFolder.php" -> answer = fontCategories();
                case "GetFontZipFile.php" -> answer = fontZip(form.get("category_name"), base);
                case "GetPictureDataByCategoryNameAndSubCategory.php" -> answer = pictureCategories(form.get("cat_id"));
                case "GetPictureData.php" -> answer = pictureData(form.get("category"));
                case "CreateAndGetPictureDataZip.php" -> answer = pictureZip(form.get("category_name"), base);
                case "GetFancyFontStyleAllCategories.php" -> answer = fancyStyles(base);
                default -> {
                    serveFile(ex, path);
                    return;
                }
            }
            if (answer == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    // ------------------------------------------------ endpoints ------------------------------------------------

    /** The settings JSON kept for the package, data/settings/<pkg>.json. */
    private JsonElement settings(String pkg) throws IOException {
        Path file = resolve("settings/" + pkg + ".json");
        return file == null || !Files.isRegularFile(file) ? null : GSON.fromJson(Files.readString(file), JsonElement.class);
    }

    /** data/apps.json minus the asking package; a relative app_icon becomes a URL on this host. */
    private JsonElement apps(String pkg, String base) throws IOException {
        JsonArray results = new JsonArray();
        for (JsonElement e : GSON.fromJson(Files.readString(data.resolve("apps.json")), JsonArray.class)) {
            JsonObject app = e.getAsJsonObject().deepCopy();
            if (app.get("package_name").getAsString().equals(pkg)) {
                continue;
            }
            String icon = app.get("app_icon").getAsString();
            if (!icon.contains("://")) {
                app.addProperty("app_icon", base + icon);
            }
            results.add(app);
        }
        return wrap("results", results);
    }

    /** One category per folder of data/frames/<frameType>, shown by its first frame. */
    private JsonElement frameCategories(String frameType, String base) throws IOException {
        JsonArray results = new JsonArray();
        for (Path dir : list(resolve("frames/" + frameType), true)) {
            List<Path> frames = list(dir, false);
            JsonObject category = new JsonObject();
            category.addProperty("frame_category_name", dir.getFileName().toString());
            category.addProperty("frame_category_url", frames.isEmpty() ? null : base + rel(frames.get(0)));
            category.addProperty("is_portrait", Integer.parseInt(frameType));
            results.add(category);
        }
        return wrap("results", results);
    }

    /** The frames of the category folder data/frames/<any type>/<category>. */
    private JsonElement frames(String category, String base) throws IOException {
        JsonArray frameData = new JsonArray();
        for (Path type : list(data.resolve("frames"), true)) {
            for (Path frame : list(resolve(rel(type) + "/" + category), false)) {
                JsonObject item = new JsonObject();
                item.addProperty("thumb_url", base + rel(frame));
                item.addProperty("download_url", base + rel(frame));
                frameData.add(item);
            }
        }
        return wrap("frame_data", frameData);
    }

    /** One font category per folder of data/fonts, with the number of font files in it. */
    private JsonElement fontCategories() throws IOException {
        JsonArray results = new JsonArray();
        for (Path dir : list(data.resolve("fonts"), true)) {
            JsonObject category = new JsonObject();
            category.addProperty("name", dir.getFileName().toString());
            category.addProperty("font_count", list(dir, false).size());
            results.add(category);
        }
        return wrap("results", results);
    }

    private JsonElement fontZip(String categoryName, String base) {
        Path dir = resolve("fonts/" + categoryName);
        JsonArray results = new JsonArray();
        if (dir != null && Files.isDirectory(dir)) {
            results.add(wrap("zipurl", base + rel(dir) + ".zip"));
        }
        JsonObject answer = wrap("status", results.size() > 0 ? "100" : "101");
        answer.add("results", results);
        return answer;
    }

    /** The sub-categories of picture category cat_id: the folders of data/AllPictureData/<cat_id>. */
    private JsonElement pictureCategories(String catId) throws IOException {
        JsonArray items = new JsonArray();
        for (Path dir : list(resolve("AllPictureData/" + catId), true)) {
            JsonObject item = new JsonObject();
            item.addProperty("id", Integer.parseInt(catId));
            item.addProperty("name", dir.getFileName().toString());
            items.add(item);
        }
        return wrap("data", items);
    }

    /** The files of the picture folder named by category (data-relative, leading segments dropped as needed). */
    private JsonElement pictureData(String category) throws IOException {
        JsonArray items = new JsonArray();
        Path dir = find(category, true);
        for (Path file : list(dir, false)) {
            JsonObject item = new JsonObject();
            item.addProperty("folder_name", rel(dir));
            item.addProperty("file_name", file.getFileName().toString());
            items.add(item);
        }
        return wrap("data", items);
    }

    private JsonElement pictureZip(String categoryName, String base) {
        Path dir = find(categoryName, true);
        JsonObject answer = wrap("status", dir != null ? "100" : "101");
        answer.add("results", dir != null ? wrap("zipurl", base + rel(dir) + ".zip") : new JsonObject());
        return answer;
    }

    /** One style per folder of data/FancyStyles, its picture FancyStyles/<name>.png, its zip built from the folder. */
    private JsonElement fancyStyles(String base) throws IOException {
        JsonArray items = new JsonArray();
        for (Path dir : list(data.resolve("FancyStyles"), true)) {
            JsonObject item = new JsonObject();
            item.addProperty("name", dir.getFileName().toString());
            item.addProperty("image", base + rel(dir) + ".png");
            item.addProperty("download_url", base + rel(dir) + ".zip");
            items.add(item);
        }
        return wrap("data", items);
    }

    // ------------------------------------------------ files ------------------------------------------------

    /** The file at path under data/, else with leading segments dropped; a missing x.zip is built from folder x. */
    private void serveFile(HttpExchange ex, String path) throws IOException {
        Path file = find(path, false);
        if (file != null) {
            send(ex, 200, type(file.getFileName().toString()), Files.readAllBytes(file));
            return;
        }
        Path dir = path.endsWith(".zip") ? find(path.substring(0, path.length() - 4), true) : null;
        if (dir != null) {
            send(ex, 200, "application/zip", zip(dir));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The zip of a folder; entries are "<folder name>/<path in it>", as the app unpacks them into its own folder. */
    private byte[] zip(Path dir) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> walk = Files.walk(dir)) {
            for (Path file : (Iterable<Path>) walk.filter(Files::isRegularFile).sorted()::iterator) {
                zip.putNextEntry(new ZipEntry(dir.getFileName() + "/" + dir.relativize(file).toString().replace('\\', '/')));
                zip.write(Files.readAllBytes(file));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** path (URL or data-relative) under data/, trying it whole and then without each leading segment in turn. */
    private Path find(String path, boolean directory) {
        if (path == null) {
            return null;
        }
        String[] segments = path.replace('\\', '/').replaceAll("^/+|/+$", "").split("/+");
        for (int i = 0; i < segments.length; i++) {
            Path p = resolve(String.join("/", List.of(segments).subList(i, segments.length)));
            if (p != null && (directory ? Files.isDirectory(p) : Files.isRegularFile(p))) {
                return p;
            }
        }
        return null;
    }

    /** rel resolved under data/, or null if it leaves data/. */
    private Path resolve(String rel) {
        Path p = data.resolve(rel.trim()).normalize();
        return p.startsWith(data) ? p : null;
    }

    private String rel(Path p) {
        return data.relativize(p).toString().replace('\\', '/');
    }

    /** The sub-folders (or files) of dir, sorted by name; empty if dir is not a folder. */
    private static List<Path> list(Path dir, boolean directories) throws IOException {
        if (dir == null || !Files.isDirectory(dir)) {
            return new ArrayList<>();
        }
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(p -> directories ? Files.isDirectory(p) : Files.isRegularFile(p)).sorted().toList();
        }
    }

    // ------------------------------------------------ HTTP ------------------------------------------------

    /** The form fields of the body (application/x-www-form-urlencoded) and of the query string. */
    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : (body + "&" + (query == null ? "" : query)).split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                fields.putIfAbsent(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static JsonObject wrap(String key, Object value) {
        JsonObject o = new JsonObject();
        if (value instanceof JsonElement e) {
            o.add(key, e);
        } else {
            o.addProperty(key, (String) value);
        }
        return o;
    }

    private static String type(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".json")) return "application/json; charset=utf-8";
        if (n.endsWith(".html")) return "text/html; charset=utf-8";
        if (n.endsWith(".ttf")) return "font/ttf";
        if (n.endsWith(".zip")) return "application/zip";
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
