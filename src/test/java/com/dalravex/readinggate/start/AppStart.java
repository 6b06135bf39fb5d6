package com.dalravex.readinggate.start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start here: {@code tools/start.sh [FILE|-]}, that is {@code mvn -B -Pstart test -Dcommands=FILE}.
 * Starts the server replacement, the Application and launcher activity from the manifest, and plays the
 * web page: each line of the command file is one command the page sends ({"cmd":…,"payload":{…}}); with
 * none, the page's on-load command. A line {"user":"back"}, {"user":"allow"}, {"user":"click","text":"…"} or {"user":"click","id":"…"}
 * is the user's part instead: the back key, "allow" in the system's permission dialog, or a tap on the shown
 * view with that text or (an icon without text) that view id; a line {"navigate":"URL"} is the
 * page in the top WebView going to that URL (a link it follows); a line {"start":CLASS,"extras":{…}} is the
 * host starting that screen by its intent (see AppDriver.start). After each it prints what the
 * screen shows and what the app sent to the page, and at the end saves target/start/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {AppDriver.RecordingWebView.class, AppDriver.AppStorageManager.class})
public class AppStart {
    @Test
    public void start() throws Exception {
        List<String> commands = new ArrayList<>();
        String source = System.getProperty("commands", "");
        if (!source.isEmpty()) {
            try (BufferedReader in = new BufferedReader(new FileReader(source))) {
                for (String line; (line = in.readLine()) != null; ) {
                    if (!line.isBlank() && !line.startsWith("#")) commands.add(line.trim());
                }
            }
        }
        if (commands.isEmpty()) commands.add("{\"cmd\":\"WEB_APP_ON_LOAD\"}");

        AppDriver app = new AppDriver();
        System.out.println("server replacement at " + app.serverUrl);
        app.launch();
        app.pump(4000);
        show(app, "start");
        for (String command : commands) {
            com.google.gson.JsonObject line = com.google.gson.JsonParser.parseString(command).getAsJsonObject();
            if (line.has("user")) {
                if (line.get("user").getAsString().equals("back")) app.activity().onBackPressed();
                else if (line.get("user").getAsString().equals("allow")) app.allow();
                else if (line.has("id")) {
                    if (!app.clickId(line.get("id").getAsString())) System.out.println("(nothing shows " + line.get("id") + ")");
                } else if (!app.click(line.get("text").getAsString())) System.out.println("(nothing shows " + line.get("text") + ")");
            } else if (line.has("start")) {
                app.start(command);
            } else if (line.has("navigate") && app.webView() != null) {
                app.navigate(line.get("navigate").getAsString());
            } else if (app.webView() != null) {
                app.send(command);
            } else {
                System.out.println("(no page on the screen for " + command + ")");
            }
            app.pump(Long.getLong("wait", 3000));
            show(app, command);
        }
        if (app.activity() != null) app.savePng(new File("target/start/screen.png"));
        System.out.println("screen saved to target/start/screen.png");
        app.stop();
    }

    private static void show(AppDriver app, String after) {
        System.out.println("=== after " + after);
        System.out.print(app.screen());
        for (String message : app.received()) System.out.println("  app -> page: " + message);
        for (android.content.Intent intent : app.outsideIntents) System.out.println("  outside the app: " + intent);
        app.outsideIntents.clear();
    }
}
