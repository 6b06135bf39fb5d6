package com.dalravex.readinggate.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A stand-in for the outside Readinggate web service, for runs and tests here (it is not the real service).
 * A small HTTP server on 127.0.0.1 that answers the commands the app sends to {@code v7/Api*.jsp}
 * (Retrofit GETs and legacy form POSTs), the pages it opens ({@code ViewEBStory.jsp}, {@code ViewStudyHtml.jsp},
 * {@code ViewAnimation.jsp}, {@code DodoABC/Default.html}...) and the files it downloads (content zips, book
 * pictures and sounds). It starts from the data folder {@code stubs/server/data} and keeps in memory what the app
 * saves (answers, scores, reading progress, payments, push tokens...); every answer is worked out from the data and
 * from what was saved. Nothing is written back to the data folder.
 * <p>
 * In-process: {@code String base = new ReadinggateServer(dataDir).start();} gives {@code http://127.0.0.1:PORT/}.
 * From a shell: {@code java -cp <test classes>:<gson jar> com.dalravex.readinggate.stubserver.ReadinggateServer [dataDir] [port]}.
 */
public final class ReadinggateServer {

    private final Store store;
    private final ShellApi shellApi;
    private final StudyApi studyApi;
    private final LevelTestApi levelTestApi;
    private final LessonApi lessonApi;
    private final Files files;
    private HttpServer http;
    private ExecutorService executor;

    public ReadinggateServer(File dataDir) throws IOException {
        store = new Store(dataDir);
        shellApi = new ShellApi(store);
        studyApi = new StudyApi(store);
        levelTestApi = new LevelTestApi(store);
        lessonApi = new LessonApi(store);
        files = new Files(store);
    }

    /** Listens on a free port of 127.0.0.1 and returns the base URL, e.g. {@code http://127.0.0.1:41234/}. */
    public String start() throws IOException {
        return start(0);
    }

    public synchronized String start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "readinggate-stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
        store.host = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        return store.host;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    /** The base URL while running, else null. */
    public String baseUrl() {
        return http == null ? null : store.host;
    }

    /** The server's state: the loaded data plus what was saved; a test may read or change it. */
    public Store store() {
        return store;
    }

    public static void main(String[] args) throws IOException {
        File dir = new File(args.length > 0 ? args[0] : "stubs/server/data");
        ReadinggateServer server = new ReadinggateServer(dir);
        String base = server.start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("Readinggate stand-in server at " + base + " (data " + dir.getAbsolutePath() + "); Ctrl-C stops it");
    }

    // ---- HTTP plumbing ------------------------------------------------------------------------------------------

    /** One request: its path and its parameters (query string and form body together). */
    static final class Req {
        final String path;
        final Map<String, String> params = new LinkedHashMap<>();

        Req(String path) {
            this.path = path;
        }

        /** The parameter, or "" when absent. */
        String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        String sData() {
            return get("SData");
        }
    }

    /** One answer: status, type and body. Text bodies may hold {host}, replaced by the base URL on sending. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply text(int status, String type, String text) {
            return new Reply(status, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        static Reply json(JsonObject o) {
            return text(200, "application/json", o.toString());
        }

        static Reply notFound(String path) {
            return text(404, "text/plain", "Not found: " + path);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply out;
        try {
            Req req = read(ex);
            synchronized (store) {
                out = route(req);
            }
        } catch (RuntimeException e) {
            out = Reply.text(500, "text/plain", "Server error: " + e);
        }
        byte[] body = out.body;
        if (out.type.contains("charset")) {
            body = new String(body, StandardCharsets.UTF_8).replace("{host}", store.host).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", out.type);
        ex.sendResponseHeaders(out.status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req req = new Req(ex.getRequestURI().getRawPath());
        parseForm(ex.getRequestURI().getRawQuery(), req.params);
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            in.transferTo(buf);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (buf.size() > 0 && (type == null || type.startsWith("application/x-www-form-urlencoded"))) {
                parseForm(buf.toString(StandardCharsets.UTF_8), req.params);
            }
        }
        return req;
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private Reply route(Req req) {
        String p = req.path;
        if (p.startsWith("/v7/Api") && p.endsWith(".jsp")) {
            String page = p.substring(4, p.length() - 4);
            String cmd = req.get("cmd");
            JsonObject answer;
            switch (page) {
                case "ApiIntro": case "ApiSession": case "ApiPayment": case "ApiLG":
                    answer = shellApi.handle(page, cmd, req);
                    break;
                case "ApiStudy":
                    answer = studyApi.handle(cmd, req);
                    break;
                case "ApiLevelTest":
                    answer = levelTestApi.handle(cmd, req);
                    break;
                case "ApiPreK": case "ApiDodoABC":
                    answer = lessonApi.handle(page, cmd, req);
                    break;
                default:
                    answer = null;
            }
            return Reply.json(answer != null ? answer : fail("-1", "Unknown command " + cmd + " on " + page + ".jsp"));
        }
        Reply page = files.handle(req);
        return page != null ? page : Reply.notFound(p);
    }

    // ---- JSON helpers shared by the API classes -----------------------------------------------------------------

    /** The service's envelope: {"result":{"result_cd":"0","result_msg":""},"data":[...],"data1":[...]}. */
    static JsonObject ok(JsonElement... lists) {
        JsonObject o = envelope("0", "");
        for (int i = 0; i < lists.length; i++) {
            o.add(i == 0 ? "data" : "data" + i, lists[i]);
        }
        if (lists.length == 0) {
            o.add("data", new JsonArray());
        }
        return o;
    }

    /** An answer with one data item. */
    static JsonObject okOne(JsonObject item) {
        return ok(list(item));
    }

    static JsonObject fail(String code, String message) {
        JsonObject o = envelope(code, message);
        o.add("data", new JsonArray());
        return o;
    }

    private static JsonObject envelope(String code, String message) {
        JsonObject result = new JsonObject();
        result.addProperty("result_cd", code);
        result.addProperty("result_msg", message);
        JsonObject o = new JsonObject();
        o.add("result", result);
        return o;
    }

    static JsonArray list(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }

    /** A JSON object from key/value pairs; values are kept as JSON strings, numbers or elements. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            put(o, (String) kv[i], kv[i + 1]);
        }
        return o;
    }

    static void put(JsonObject o, String key, Object v) {
        if (v instanceof JsonElement) {
            o.add(key, (JsonElement) v);
        } else if (v instanceof Number) {
            o.add(key, new JsonPrimitive((Number) v));
        } else if (v instanceof Boolean) {
            o.addProperty(key, (Boolean) v);
        } else {
            o.addProperty(key, v == null ? "" : v.toString());
        }
    }

    /** The string at key, or def when absent or null. */
    static String str(JsonObject o, String key, String def) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? def : e.getAsString();
    }

    static String str(JsonObject o, String key) {
        return str(o, key, "");
    }
}
