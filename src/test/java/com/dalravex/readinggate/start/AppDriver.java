package com.dalravex.readinggate.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalravex.readinggate.legacy.LegacyInterface;
import com.dalravex.readinggate.repository.webservice.ReadinggateApiClient;
import com.dalravex.readinggate.stubserver.ReadinggateServer;
import com.dalravex.readinggate.ui.webapp.WebAppActivity;
import com.dalravex.readinggate.ui.webapp.content.ReadinggateWebAppInterface;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app here the way Android would, for the start command ({@link AppStart}) and the flow tests:
 * the server replacement on 127.0.0.1, the launcher activity from the manifest, the activities the app
 * starts (with their results handed back), a WebView that loads each page it is given, and the web
 * page's part: its commands go to the bridge object the app registers as {@code ReadinggateJSIF}.
 * Robolectric creates the Application from the manifest before any of this runs.
 */
public class AppDriver {
    /** Every URL the app's WebViews were told to load, in order (the app's messages to a page among them). */
    public static final List<String> LOADED = new ArrayList<>();

    /** Every MediaPlayer the app made, in order (what sounds it plays). */
    public static final List<android.media.MediaPlayer> PLAYERS = java.util.Collections.synchronizedList(new ArrayList<>());

    /** A WebView that records what it is told to load and lets each page load succeed. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        String page;
        @RealObject
        WebView real;

        @Implementation
        @Override
        protected void loadUrl(String url) {
            super.loadUrl(url);
            LOADED.add(url);
            if (!url.startsWith("javascript:")) {
                page = url;
                pushEntryToHistory(url);
                new android.os.Handler(Looper.getMainLooper()).post(() -> {
                    performSuccessfulPageLoadClientCallbacks();
                    if (getWebChromeClient() != null) getWebChromeClient().onProgressChanged(real, 100);
                });
            }
        }

        /** A page handed over as data loads as one from a URL does (recorded as "data:" and its MIME type). */
        @Implementation
        @Override
        protected void loadData(String data, String mimeType, String encoding) {
            super.loadData(data, mimeType, encoding);
            loadUrl("data:" + mimeType);
        }

        /** Back in the page's history shows the page before. */
        @Implementation
        @Override
        protected void goBack() {
            super.goBack();
            page = getOriginalUrl();
        }

        /** Takes the frame its parent lays it out in, as a device's WebView does (Robolectric's stays 0x0). */
        @Implementation
        protected boolean setFrame(int left, int top, int right, int bottom) {
            return org.robolectric.util.reflector.Reflector.reflector(ViewFrame.class, real).setFrame(left, top, right, bottom);
        }

        @org.robolectric.util.reflector.ForType(View.class)
        interface ViewFrame {
            @org.robolectric.util.reflector.Direct
            boolean setFrame(int left, int top, int right, int bottom);
        }
    }

    /**
     * Storage as a device answers it for the app's own folders (Robolectric knows no volumes): internal storage,
     * with its free bytes, or {@link #freeBytes} when a test sets it (null: the real free space).
     */
    @Implements(android.os.storage.StorageManager.class)
    public static class AppStorageManager extends org.robolectric.shadows.ShadowStorageManager {
        public static Long freeBytes;

        @Implementation
        protected java.util.UUID getUuidForPath(File path) {
            return android.os.storage.StorageManager.UUID_DEFAULT;
        }

        @Implementation
        protected long getAllocatableBytes(java.util.UUID uuid) {
            return freeBytes != null ? freeBytes : RuntimeEnvironment.getApplication().getFilesDir().getUsableSpace();
        }
    }

    public final ReadinggateServer server;
    public final String serverUrl;
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Intent> startIntents = new ArrayList<>();
    public final List<Intent> outsideIntents = new ArrayList<>();
    private int sentSeen;

    public AppDriver() throws Exception {
        LOADED.clear();
        AppStorageManager.freeBytes = null;
        // a new process: the view models an earlier run's Application made (with its folders) go with it
        try {
            java.lang.reflect.Field vms = com.dalravex.readinggate.common.ViewModelFactory.class.getDeclaredField("ourInstance");
            vms.setAccessible(true);
            vms.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        server = new ReadinggateServer(new File("stubs/server/data"));
        serverUrl = server.start();
        // the one setting: the app's hosts point at the server replacement on this machine
        ReadinggateApiClient.Companion.getInstance().setHostUrl(serverUrl);
        LegacyInterface.getInstance().updateHostDomain(serverUrl);
        // MediaPlayer as on a device: a call in a wrong state puts the player in its error state
        // (no crash), and each sound it is given plays for a second
        PLAYERS.clear();
        org.robolectric.shadows.ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            PLAYERS.add(player);
        });
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the launcher activity and runs until the app is idle. */
    public AppDriver launch() {
        launch(new Intent(app(), WebAppActivity.class));
        return this;
    }

    /** Starts the launcher, and the page logs student1 in: each line of examples/login.jsonl, edited first. */
    public AppDriver launchLoggedIn(java.util.function.UnaryOperator<String> edit) throws java.io.IOException {
        launch();
        pump(3000);
        for (String line : java.nio.file.Files.readAllLines(java.nio.file.Paths.get("examples/login.jsonl"))) {
            if (line.startsWith("{")) {
                send(edit.apply(line));
                pump(1000);
            }
        }
        return this;
    }

    public AppDriver launchLoggedIn() throws java.io.IOException {
        return launchLoggedIn(line -> line);
    }

    /** The study as the server lists it to the page (BookInfo2 by its history id): START_STUDY's payload. */
    public String listed(String historyId) throws java.io.IOException {
        String url = serverUrl + "v7/ApiStudy.jsp?cmd=BookInfo2&SData=SD-S0001-seed&StudentHistoryId=" + historyId;
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return com.google.gson.JsonParser.parseString(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("data").get(0).toString();
        }
    }

    /** The page starts the study as the server lists it. */
    public void startStudy(String historyId) throws java.io.IOException {
        send("{\"cmd\":\"START_STUDY\",\"payload\":" + listed(historyId) + "}");
    }

    /**
     * The host starting a screen by its intent (as {@code am start} would): {"start":".legacy.ui.web.WebViewActivity",
     * "extras":{"KEY_URL":"${server}/v7/…","KEY_ENABLE_BACK":false}}; a class name starting with '.' is in the app's
     * package; extras are strings, booleans or whole numbers (int).
     */
    public void start(String json) {
        com.google.gson.JsonObject line = com.google.gson.JsonParser.parseString(expand(json)).getAsJsonObject();
        String name = line.get("start").getAsString();
        Intent intent = new Intent().setClassName(app(), name.startsWith(".") ? app().getPackageName() + name : name);
        if (line.has("extras")) {
            for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : line.getAsJsonObject("extras").entrySet()) {
                com.google.gson.JsonPrimitive v = e.getValue().getAsJsonPrimitive();
                if (v.isBoolean()) intent.putExtra(e.getKey(), v.getAsBoolean());
                else if (v.isNumber()) intent.putExtra(e.getKey(), v.getAsInt());
                else intent.putExtra(e.getKey(), v.getAsString());
            }
        }
        launch(intent);
    }

    public void launch(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                while (!stack.isEmpty()) close(stack.size() - 1, false);
            } else if (!stack.isEmpty()) {
                top().pause().stop();
            }
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
            stack.add(c);
            startIntents.add(intent);
            c.setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    public Activity activity() {
        return stack.isEmpty() ? null : top().get();
    }

    private void close(int i, boolean deliver) {
        ActivityController<? extends Activity> c = stack.remove(i);
        Intent started = startIntents.remove(i);
        Activity a = c.get();
        c.pause().stop().destroy();
        if (deliver && i > 0 && i == stack.size()) {
            Activity parent = stack.get(i - 1).get();
            try {
                shadowOf(parent).receiveResult(started, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
            } catch (RuntimeException notForResult) {
                // started without a request for its result
            }
            top().restart().resume();
        }
    }

    /** Lets the app run: its looper, its background work and the activities it starts, until idle for a while. */
    public void pump(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    /** Runs the app until the condition holds (or the time is up); answers whether it held. */
    public boolean until(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
            if (condition.getAsBoolean()) return true;
        }
        return condition.getAsBoolean();
    }

    private void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                outsideIntents.add(next);
            } else {
                launch(next);
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) close(i, true);
        }
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The web page's part: hands one command to the bridge of the top WebView that has one. */
    public void send(String json) {
        WebView web = webView();
        ReadinggateWebAppInterface bridge = (ReadinggateWebAppInterface) shadowOf(web).getJavascriptInterface(ReadinggateWebAppInterface.NAME);
        bridge.onArrive(expand(json));
    }

    private String expand(String text) {
        return text.replace("${server}", serverUrl.replaceAll("/$", ""))
                .replace("${host}", "http://127.0.0.1")
                .replace("${port}", String.valueOf(java.net.URI.create(serverUrl).getPort()));
    }

    /**
     * The page's part in the top WebView: it navigates to the URL (a link or its script), as the WebView
     * would: the WebView's client may take the navigation over; else the WebView loads it. Answers whether
     * the client took it.
     */
    public boolean navigate(String url) {
        WebView web = webView();
        String address = expand(url);
        // a relative link ("#/library", "other.html") is read against the page it is on
        if (android.net.Uri.parse(address).getScheme() == null) address = java.net.URI.create(((RecordingWebView) Shadow.extract(web)).page).resolve(address).toString().replaceFirst("^file:/(?!/)", "file:///");
        android.net.Uri uri = android.net.Uri.parse(address);
        android.webkit.WebResourceRequest request = new android.webkit.WebResourceRequest() {
            @Override public android.net.Uri getUrl() { return uri; }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        };
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        boolean taken = client != null && client.shouldOverrideUrlLoading(web, request);
        if (!taken) web.loadUrl(uri.toString());
        return taken;
    }

    /** The web page's view of what the app sent it since the last call: one JSON text a message (or the page function called). */
    public List<String> received() {
        List<String> out = new ArrayList<>();
        for (; sentSeen < LOADED.size(); sentSeen++) {
            String url = LOADED.get(sentSeen);
            if (url.startsWith("javascript:window.host.")) {
                String body = url.substring("javascript:window.host.".length());
                out.add(body.replace("\\\"", "\"").replace("\\\\", "\\"));
            } else if (url.startsWith("javascript:")) {
                out.add(url.substring("javascript:".length()));
            }
        }
        return out;
    }

    /** All messages to the page so far that name the command, oldest first. */
    public List<String> sentToPage(String cmd) {
        List<String> out = new ArrayList<>();
        for (String url : LOADED) {
            if (url.startsWith("javascript:window.host.") && url.contains("\\\"" + cmd + "\\\"")) {
                out.add(url.replace("\\\"", "\""));
            }
        }
        return out;
    }

    public WebView webView() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            WebView w = find(stack.get(i).get().getWindow().getDecorView(), WebView.class);
            if (w != null) return w;
        }
        return null;
    }

    public static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T t = find(g.getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The user's part in the system's permission dialog: allows what the top activity asked for last. */
    public boolean allow() {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(activity()).getLastRequestedPermission();
        if (asked == null || app().checkSelfPermission(asked.requestedPermissions[0]) == android.content.pm.PackageManager.PERMISSION_GRANTED) return false;
        shadowOf(app()).grantPermissions(asked.requestedPermissions);
        activity().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        return true;
    }

    /** The user's part: taps the shown view (a dialog's first) whose text is the given one. */
    public boolean click(String text) {
        List<View> roots = new ArrayList<>();
        for (Dialog d : dialogs()) roots.add(0, d.getWindow().getDecorView());
        if (activity() != null) roots.add(activity().getWindow().getDecorView());
        for (View root : roots) {
            View v = findText(root, text);
            if (v != null) return tap(v);
        }
        return false;
    }

    /** The user's part on a view without text (an icon button): taps the shown view (a dialog's first) with that id. */
    public boolean clickId(String idName) {
        int id = app().getResources().getIdentifier(idName, "id", app().getPackageName());
        List<View> roots = new ArrayList<>();
        for (Dialog d : dialogs()) roots.add(0, d.getWindow().getDecorView());
        if (activity() != null) roots.add(activity().getWindow().getDecorView());
        for (View root : roots) {
            View v = findId(root, id);
            if (v != null) return tap(v);
        }
        return false;
    }

    private static View findId(View v, int id) {
        if (!v.isShown()) return null;
        if (v.getId() == id) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findId(((ViewGroup) v).getChildAt(i), id);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** A tap on a view; on a row of a list (a view without its own click listener) it is the list's item click. */
    private static boolean tap(View v) {
        for (View row = v; !v.hasOnClickListeners() && row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
                int at = list.getPositionForView(row);
                return list.performItemClick(row, at, list.getItemIdAtPosition(at));
            }
        }
        return v.performClick();
    }

    private static View findText(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = findText(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    public List<Dialog> dialogs() {
        List<Dialog> out = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            android.content.Context c = d.getContext();
            while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
                c = ((android.content.ContextWrapper) c).getBaseContext();
            }
            // a dialog left open by a screen that has ended went with its window
            if (d.isShowing() && !(c instanceof Activity && ((Activity) c).isDestroyed())) out.add(d);
        }
        return out;
    }

    /** What the screen shows: the top activity's visible texts, its web page, and each open dialog's texts. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        Activity a = activity();
        if (a == null) return "(no activity)\n";
        sb.append("[").append(a.getClass().getSimpleName()).append("]");
        texts(a.getWindow().getDecorView(), sb);
        WebView w = find(a.getWindow().getDecorView(), WebView.class);
        if (w != null && w.isShown()) {
            sb.append(" page=").append(((RecordingWebView) Shadow.extract(w)).page);
        }
        sb.append('\n');
        for (Dialog d : dialogs()) {
            sb.append("  [dialog]");
            texts(d.getWindow().getDecorView(), sb);
            sb.append('\n');
        }
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) sb.append(" \"").append(t).append('"');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), sb);
        }
    }

    /** Draws the top activity into a PNG (needs Robolectric's native graphics). */
    public void savePng(File file) throws Exception {
        View root = activity().getWindow().getDecorView();
        int w = 720, h = 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public void stop() {
        while (!stack.isEmpty()) close(stack.size() - 1, false);
        server.stop();
    }
}
