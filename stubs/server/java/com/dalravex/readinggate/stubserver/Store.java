package com.dalravex.readinggate.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import static com.dalravex.readinggate.stubserver.ReadinggateServer.str;

/**
 * State of the stand-in web service (see {@link ReadinggateServer}): the JSON files of the data folder as loaded at
 * start, and what the app saved since then, kept in the same JSON objects (a study's "state", a user's "state").
 * Every field is public so that a test can look at it or change it (e.g. open the urgent-notice window).
 */
public final class Store {

    public final File dir;
    /** app.json: versions and zip paths for Intro, urgent notices, maintenance, reading-king goal. */
    public final JsonObject app;
    /** users.json "users": by StudentId. */
    public final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** Sessions: SData to StudentId (seeded from users.json, added to by Login). */
    public final Map<String, String> sessions = new LinkedHashMap<>();
    /** Books and lessons by BookId, each merged with its content (content.json) under "content". */
    public final Map<String, JsonObject> books = new LinkedHashMap<>();
    /** Studies (assignments) by StudentHistoryId; what the app saves goes to each study's "state". */
    public final Map<String, JsonObject> studies = new LinkedHashMap<>();
    public final JsonObject levelTest;
    /** Push tokens saved by TokenSave: token to DeviceId. */
    public final Map<String, String> deviceIds = new LinkedHashMap<>();
    /** Logs saved through ApiLG.jsp, in order. */
    public final java.util.List<JsonObject> lgLogs = new java.util.ArrayList<>();
    /** The base URL while running, put in place of {host} in answers. */
    public volatile String host = "http://127.0.0.1/";

    Store(File dir) throws IOException {
        this.dir = dir;
        app = load("app.json");
        JsonObject u = load("users.json");
        for (Map.Entry<String, JsonElement> e : u.getAsJsonObject("users").entrySet()) {
            JsonObject user = e.getValue().getAsJsonObject();
            user.addProperty("StudentId", e.getKey());
            user.add("state", new JsonObject());
            users.put(e.getKey(), user);
        }
        for (Map.Entry<String, JsonElement> e : u.getAsJsonObject("sessions").entrySet()) {
            sessions.put(e.getKey(), e.getValue().getAsString());
        }
        JsonObject content = load("content.json");
        for (Map.Entry<String, JsonElement> e : load("books.json").entrySet()) {
            if (e.getKey().startsWith("_")) {
                continue;
            }
            JsonObject book = e.getValue().getAsJsonObject();
            book.addProperty("BookId", e.getKey());
            book.add("content", content.getAsJsonObject(str(book, "content")));
            books.put(e.getKey(), book);
        }
        for (Map.Entry<String, JsonElement> e : load("lessons.json").entrySet()) {
            if (!e.getKey().startsWith("_")) {
                JsonObject lesson = e.getValue().getAsJsonObject();
                lesson.addProperty("BookId", e.getKey());
                lesson.addProperty("lesson", true);
                books.put(e.getKey(), lesson);
            }
        }
        for (Map.Entry<String, JsonElement> e : load("studies.json").entrySet()) {
            if (e.getKey().startsWith("_")) {
                continue;
            }
            JsonObject study = e.getValue().getAsJsonObject();
            study.addProperty("StudentHistoryId", e.getKey());
            JsonObject progress = study.has("progress") ? study.getAsJsonObject("progress") : new JsonObject();
            study.add("state", progress.deepCopy());
            studies.put(e.getKey(), study);
        }
        levelTest = load("leveltest.json");
    }

    JsonObject load(String name) throws IOException {
        String text = new String(java.nio.file.Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /** The user of a session, or null when the session is unknown. */
    JsonObject user(String sData) {
        String id = sessions.get(sData);
        return id == null ? null : users.get(id);
    }

    /** A new session for the user; its SData. */
    String newSession(String studentId) {
        String sData = "SD-" + studentId + "-" + UUID.randomUUID().toString().substring(0, 8);
        sessions.put(sData, studentId);
        return sData;
    }

    /** The user's study with this StudentHistoryId, or null. */
    JsonObject study(JsonObject user, String studentHistoryId) {
        JsonObject s = studies.get(studentHistoryId);
        return s != null && user != null && str(s, "StudentId").equals(str(user, "StudentId")) ? s : null;
    }

    JsonObject book(JsonObject study) {
        return books.get(str(study, "BookId"));
    }

    static JsonObject state(JsonObject o) {
        return o.getAsJsonObject("state");
    }

    /** The object under key in parent, made when absent. */
    static JsonObject child(JsonObject parent, String key) {
        if (!parent.has(key)) {
            parent.add(key, new JsonObject());
        }
        return parent.getAsJsonObject(key);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return now().substring(0, 10);
    }

    /** Whether now lies within the item's OpenDate..CloseDate ("yyyy-MM-dd HH:mm:ss" compare as text). */
    static boolean isOpen(JsonObject item) {
        String now = now();
        return item != null && now.compareTo(str(item, "OpenDate")) >= 0 && now.compareTo(str(item, "CloseDate")) <= 0;
    }

    /** Maintenance: when on, the image URL the service answers with code -9999; else null. */
    String maintenanceImage() {
        JsonObject m = app.getAsJsonObject("maintenance");
        return m != null && m.get("on").getAsBoolean() ? str(m, "image") : null;
    }
}
