package com.dalravex.readinggate.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.dalravex.readinggate.stubserver.ReadinggateServer.obj;
import static com.dalravex.readinggate.stubserver.ReadinggateServer.str;

/**
 * Part of the stand-in web service (see {@link ReadinggateServer}): the pages and files the app loads from the
 * service's host. Pages: ViewEBStory.jsp (a book's story, from its content), ViewStudyHtml.jsp (the blanks and
 * sentence boards of the cloze and summary steps), ViewAnimation.jsp, ViewUrgentMessage.jsp, ViewDailyGoal.jsp,
 * ViewEventPrize.jsp, DodoABC/*. Files: the web-app, PreK and DoDoABC zips (zipped on request from data/www), and
 * under files/ any picture (.png/.jpg: a plain one-colour picture, its colour taken from the name), sound (.mp3:
 * silence, as long as a trailing "-NNNNms" in the name says, else one second) or speech reference (.dat: the word
 * the name says, in the form the app's AllelorDataReader reads).
 */
final class Files {

    private static final Gson GSON = new Gson();
    private final Store s;

    Files(Store store) {
        s = store;
    }

    ReadinggateServer.Reply handle(ReadinggateServer.Req r) {
        String p = r.path;
        String html = "text/html";
        switch (p) {
            case "/v7/ViewEBStory.jsp": {
                JsonObject book = s.books.get(r.get("BookId"));
                if (book == null || book.has("lesson")) {
                    return null;
                }
                JsonArray pages = new JsonArray();
                List<JsonArray> content = StudyApi.pages(book);
                for (int i = 0; i < content.size(); i++) {
                    pages.add(obj("image", QuizMaker.img(str(book, "BookId") + "-p" + (i + 1)), "text", content.get(i)));
                }
                return page("ebook.html", str(book, "Title"), GSON.toJson(obj("pages", pages,
                        "orientation", r.get("orientation"))));
            }
            case "/v7/ViewStudyHtml.jsp":
                return page("study.html", r.get("type"), GSON.toJson(obj("type", r.get("type"), "question", r.get("question"),
                        "correct", r.get("correct"), "hint", r.get("hint"), "test", r.get("test"),
                        "startNum", r.get("startNum"), "click", r.get("click"))));
            case "/v7/ViewAnimation.jsp":
                return simple("Animation", "<video src=\"" + esc(r.get("URL")) + "\" controls autoplay style=\"width:100%\"></video>");
            case "/v7/ViewUrgentMessage.jsp": {
                for (String kind : new String[]{"intro", "login"}) {
                    JsonObject m = s.app.getAsJsonObject("urgentMessages").getAsJsonObject(kind);
                    if (str(m, "IDX").equals(r.get("IDX"))) {
                        return simple("Notice", "<p>" + esc(str(m, "Text")) + "</p>");
                    }
                }
                return null;
            }
            case "/v7/ViewDailyGoal.jsp":
                return simple("Daily goal", "<p>Well done! You finished " + esc(r.get("Books")) + " book(s) today and reached your daily goal.</p>");
            case "/v7/ViewEventPrize.jsp":
                return simple("Reading King", "<p>You have " + esc(r.get("Points")) + " points and won the reading-king prize!</p>");
            default:
        }
        if (p.startsWith("/v7/Resource/") && p.endsWith(".zip")) {
            JsonObject intro = s.app.getAsJsonObject("intro");
            for (String key : new String[]{"react", "pre_k_common", "dodo_abc_contents"}) {
                if (p.equals("/v7" + str(intro, key + "_path"))) {
                    return new ReadinggateServer.Reply(200, "application/zip", zip(new File(s.dir, "www/" + str(intro, key + "_dir"))));
                }
            }
            return null;
        }
        if (p.startsWith("/v7/DodoABC/") && !p.contains("..")) {
            File f = new File(s.dir, "www/dodoabc/" + p.substring("/v7/DodoABC/".length()));
            try {
                return f.isFile() ? ReadinggateServer.Reply.text(200, p.endsWith(".html") ? html : "application/octet-stream",
                        new String(java.nio.file.Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)) : null;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        if (p.startsWith("/files/")) {
            String name = p.substring(p.lastIndexOf('/') + 1);
            if (name.endsWith(".png") || name.endsWith(".jpg")) {
                return new ReadinggateServer.Reply(200, "image/png", png(name));
            }
            if (name.endsWith(".mp3")) {
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("-(\\d+)ms\\.mp3$").matcher(name);
                return new ReadinggateServer.Reply(200, "audio/mpeg", mp3(m.find() ? Integer.parseInt(m.group(1)) : 1000));
            }
            if (name.endsWith(".dat")) {
                return new ReadinggateServer.Reply(200, "application/octet-stream", speechReference(name.substring(0, name.length() - 4)));
            }
        }
        return null;
    }

    /** A page of data/www/page with {title} and {data} (a JSON object) put in. */
    private ReadinggateServer.Reply page(String template, String title, String data) {
        try {
            String text = new String(java.nio.file.Files.readAllBytes(new File(s.dir, "www/page/" + template).toPath()),
                    StandardCharsets.UTF_8);
            return ReadinggateServer.Reply.text(200, "text/html", text.replace("{title}", esc(title)).replace("{data}", data));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static ReadinggateServer.Reply simple(String title, String body) {
        return ReadinggateServer.Reply.text(200, "text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + title + "</title></head><body>"
                + "<h3>" + title + "</h3>" + body + "</body></html>");
    }

    private static String esc(String v) {
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The files under dir, zipped with paths relative to dir. */
    static byte[] zip(File dir) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            addToZip(zip, dir, "");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static void addToZip(ZipOutputStream zip, File dir, String prefix) throws IOException {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        java.util.Arrays.sort(children);
        for (File f : children) {
            if (f.isDirectory()) {
                addToZip(zip, f, prefix + f.getName() + "/");
            } else {
                ZipEntry entry = new ZipEntry(prefix + f.getName());
                entry.setTime(1704067200000L);
                zip.putNextEntry(entry);
                zip.write(java.nio.file.Files.readAllBytes(f.toPath()));
                zip.closeEntry();
            }
        }
    }

    /** A 64x48 PNG of one colour; the hue comes from the name, so each name keeps its own colour. */
    static byte[] png(String name) {
        int w = 64;
        int h = 48;
        int rgb = hue((name.hashCode() & 0xffff) / 65536f);
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0; y < h; y++) {
            int at = y * (1 + w * 3);
            for (int x = 0; x < w; x++) {
                raw[at + 1 + x * 3] = (byte) (rgb >> 16);
                raw[at + 2 + x * 3] = (byte) (rgb >> 8);
                raw[at + 3 + x * 3] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buf = new byte[raw.length + 64];
        byte[] idat = java.util.Arrays.copyOf(buf, deflater.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    /** A light colour of this hue (0..1): brightness 0.9, saturation 0.45. */
    private static int hue(float h) {
        float f = h * 6 - (int) (h * 6);
        int v = 230;
        int p = (int) (230 * 0.55f);
        int q = (int) (230 * (1 - 0.45f * f));
        int t = (int) (230 * (1 - 0.45f * (1 - f)));
        int[][] sectors = {{v, t, p}, {q, v, p}, {p, v, t}, {p, q, v}, {t, p, v}, {v, p, q}};
        int[] c = sectors[(int) (h * 6) % 6];
        return c[0] << 16 | c[1] << 8 | c[2];
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        for (long v : new long[]{data.length, -1, crc.getValue()}) {
            if (v == -1) {
                out.writeBytes(t);
                out.writeBytes(data);
            } else {
                out.writeBytes(new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v});
            }
        }
    }

    /**
     * A speech reference for one word as the app's AllelorDataReader reads it: ints of 4 bytes low byte first,
     * strings ending in a zero byte; the input settings (level 1, profile 7, pause 1000 ms, text form 1) and text,
     * one result (the word, score 100), the total score, the word with its score, position, phonemes (its letters)
     * and their scores and positions, its stress, the end-point detection (on, 0..n samples), words a minute, the
     * signal-to-noise ratio and the sample count; then the reference voice (n samples of 16-bit silence, 0.1 s at
     * 16 kHz) and last the format's version code 2202002.
     */
    static byte[] speechReference(String word) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int samples = 1600;
        String phonemes = String.join(" ", word.split(""));
        for (int v : new int[]{1, 7, 1000, 1}) le(out, v);
        out.writeBytes((word + "\0").getBytes(StandardCharsets.UTF_8));
        le(out, 1);
        out.writeBytes((word + "\0").getBytes(StandardCharsets.UTF_8));
        le(out, 100);
        le(out, 100);
        le(out, 1);
        out.writeBytes((word + "\0").getBytes(StandardCharsets.UTF_8));
        for (int v : new int[]{100, 0, samples, word.length()}) le(out, v);
        out.writeBytes((phonemes + "\0").getBytes(StandardCharsets.UTF_8));
        for (int i = 0; i < word.length(); i++) le(out, 100);
        for (int i = 0; i <= word.length(); i++) le(out, samples * i / word.length());
        for (int v : new int[]{1, 1, 0, samples, 60, 30, samples}) le(out, v);
        out.writeBytes(new byte[samples * 2]);
        le(out, 2202002);
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int v) {
        out.writeBytes(new byte[]{(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)});
    }

    /** Silence as MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz, mono; 26 ms each) lasting about ms. */
    static byte[] mp3(int ms) {
        int frames = Math.max(1, Math.round(ms / (1152f / 44.1f)));
        byte[] out = new byte[frames * 417];
        for (int i = 0; i < frames; i++) {
            out[i * 417] = (byte) 0xFF;
            out[i * 417 + 1] = (byte) 0xFB;
            out[i * 417 + 2] = (byte) 0x90;
            out[i * 417 + 3] = (byte) 0xC0;
        }
        return out;
    }
}
