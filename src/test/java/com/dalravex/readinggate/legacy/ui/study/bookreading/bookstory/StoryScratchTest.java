package com.dalravex.readinggate.legacy.ui.study.bookreading.bookstory;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dalravex.readinggate.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.RecordingWebView.class)
public class StoryScratchTest {
    AppDriver app;

    View byId(View v, int id) {
        if (!v.isShown()) return null;
        if (v.getId() == id) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { View f = byId(((ViewGroup) v).getChildAt(i), id); if (f != null) return f; }
        return null;
    }
    boolean clickId(String name) {
        int id = app.app().getResources().getIdentifier(name, "id", app.app().getPackageName());
        View v = null;
        for (android.app.Dialog d : app.dialogs()) if (v == null) v = byId(d.getWindow().getDecorView(), id);
        if (v == null) v = byId(app.activity().getWindow().getDecorView(), id);
        System.out.println("clickId " + name + " -> " + v);
        return v != null && v.performClick();
    }
    View byText(View v, String t) {
        if (!v.isShown()) return null;
        if (v instanceof android.widget.TextView && t.contentEquals(((android.widget.TextView) v).getText())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { View f = byText(((ViewGroup) v).getChildAt(i), t); if (f != null) return f; }
        return null;
    }
    boolean tap(String t) {
        View v = null;
        for (android.app.Dialog d : app.dialogs()) if (v == null) v = byText(d.getWindow().getDecorView(), t);
        if (v == null) v = byText(app.activity().getWindow().getDecorView(), t);
        System.out.println("tap " + t + " -> " + v);
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c.getParent() instanceof AdapterView) { AdapterView<?> l = (AdapterView<?>) c.getParent(); int pos = l.getPositionForView(c); return l.performItemClick(c, pos, l.getItemIdAtPosition(pos)); }
            if (c.isClickable()) return c.performClick();
        }
        return false;
    }
    void dump(View v, String ind) {
        if (!v.isShown()) return;
        String id = v.getId() > 0 ? safeName(v.getId()) : "";
        String t = v instanceof android.widget.TextView ? "\"" + ((android.widget.TextView) v).getText() + "\"" : "";
        if (v.isClickable() || !t.isEmpty() || v instanceof android.webkit.WebView) System.out.println(ind + v.getClass().getSimpleName() + " " + id + " " + t + (v.isClickable() ? " [click]" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + " ");
    }
    String safeName(int id) { try { return app.app().getResources().getResourceEntryName(id); } catch (Exception e) { return "#" + id; } }
    void dumpAll() {
        for (android.app.Dialog d : app.dialogs()) { System.out.println("-- dialog"); dump(d.getWindow().getDecorView(), ""); }
        System.out.println("-- activity"); dump(app.activity().getWindow().getDecorView(), "");
    }
    void show(String what) {
        androidx.fragment.app.FragmentActivity a = (androidx.fragment.app.FragmentActivity) app.activity();
        System.out.println("=== " + what + " " + a.getSupportFragmentManager().getFragments() + "\n" + app.screen());
        for (String m : app.received()) System.out.println("  app -> page: " + (m.length() > 300 ? m.substring(0, 300) : m));
    }

    @Test
    public void run() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        app = new AppDriver();
        app.launch();
        app.pump(3000);
        List<String> lines = Files.readAllLines(Paths.get("/tmp/study/" + System.getProperty("cmds", "eb1") + ".jsonl"));
        for (String line : lines) {
            if (line.startsWith("{")) { app.send(line); app.pump(1500); }
        }
        for (String a : Files.readAllLines(Paths.get("/tmp/study/" + System.getProperty("acts", "acts") + ".txt"))) {
            if (a.isBlank() || a.startsWith("#")) continue;
            String op = a.split(" ", 2)[0]; String arg = a.contains(" ") ? a.split(" ", 2)[1] : "";
            System.out.println(">>> " + a);
            switch (op) {
                case "until": app.until(() -> app.activity().getClass().getSimpleName().startsWith(arg), 20000); break;
                case "pump": app.pump(Long.parseLong(arg)); break;
                case "id": System.out.println(clickId(arg)); app.pump(2000); break;
                case "tap": System.out.println(tap(arg)); app.pump(2000); break;
                case "page": System.out.println(app.navigate(arg)); app.pump(1000); break;
                case "back": app.activity().onBackPressed(); app.pump(1500); break;
                case "show": show(arg); break;
                case "dump": dumpAll(); break;
                case "store": System.out.println("store " + app.server.store().studies.get(arg)); break;
                case "loaded": System.out.println(AppDriver.LOADED.subList(Math.max(0, AppDriver.LOADED.size() - Integer.parseInt(arg)), AppDriver.LOADED.size())); break;
                default: System.out.println("?? " + a);
            }
        }
        app.stop();
    }
}
