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
        List<String> lines = Files.readAllLines(Paths.get("/tmp/study/eb1.jsonl"));
        for (String line : lines) {
            if (line.startsWith("{")) { app.send(line); app.pump(1500); }
        }
        app.until(() -> app.activity().getClass().getSimpleName().startsWith("StudyQuiz"), 20000);
        app.pump(3000);
        show("study");
        System.out.println("navigate " + app.navigate("rg://?cmd=CHANGE_PAGE&page=1"));
        System.out.println("navigate " + app.navigate("rg://?cmd=INIT_SLIDER"));
        app.pump(2000);
        show("init");
        System.out.println(AppDriver.LOADED.subList(Math.max(0, AppDriver.LOADED.size() - 30), AppDriver.LOADED.size()));
        System.out.println("store " + app.server.store().studies.get("SH0011"));
        clickId("ibtnSettings"); app.pump(1000); show("settings");
        app.activity().onBackPressed(); app.pump(500);
        clickId("ibtnWord"); app.pump(1000); show("words");
        app.activity().onBackPressed(); app.pump(500);
        clickId("ibtnMenu"); app.pump(1000); show("menu");
        tap("학습 시작"); app.pump(2000); show("start");
        tap("확인"); app.pump(500);
        int seen = AppDriver.LOADED.size();
        clickId("ibtnPlay");
        for (int i = 0; i < 25; i++) { app.pump(2000); System.out.println("t" + i + " " + AppDriver.LOADED.subList(seen, AppDriver.LOADED.size())); seen = AppDriver.LOADED.size(); }
        show("after play");
        clickId("ibtnMenu"); app.pump(1000);
        tap("학습 시작"); app.pump(2000); show("start2");
        clickId("btnStar4"); app.pump(3000); show("rated");
        System.out.println("store " + app.server.store().studies.get("SH0011"));
        for (int i = 0; i < 4; i++) { app.pump(2000); show("step " + i); }
        app.stop();
    }
}
