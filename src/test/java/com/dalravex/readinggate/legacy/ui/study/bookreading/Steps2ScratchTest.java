package com.dalravex.readinggate.legacy.ui.study.bookreading;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalravex.readinggate.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.RecordingWebView.class)
public class Steps2ScratchTest {
    AppDriver app;
    StudyRun run;
    PrintWriter out;

    @Test
    public void run() throws Exception {
        if (System.getenv("STEPS2_REPL") == null) return;
        File cmd = new File("/tmp/steps2-cmd");
        cmd.delete();
        cmd.createNewFile();
        out = new PrintWriter(new FileWriter("/tmp/steps2-out", true), true);
        out.println("READY");
        int done = 0;
        while (true) {
            List<String> lines = Files.readAllLines(cmd.toPath());
            if (lines.size() > done) {
                String line = lines.get(done++);
                out.println(">>> " + line);
                if (line.equals("quit")) break;
                try { exec(line); } catch (Throwable t) { t.printStackTrace(out); }
                out.println("<<< done");
            } else {
                if (app != null) app.pump(200); else Thread.sleep(200);
            }
        }
        if (app != null) app.stop();
    }

    void exec(String line) throws Exception {
        String[] a = line.split(" ", 3);
        switch (a[0]) {
            case "start": {
                if (app != null) app.stop();
                app = new AppDriver();
                app.launch();
                app.pump(3000);
                for (String l : Files.readAllLines(Paths.get("examples/login.jsonl"))) {
                    if (l.startsWith("{")) { app.send(l); app.pump(1500); }
                }
                String hid = a[1];
                com.google.gson.JsonObject study = app.server.store().studies.get(hid);
                com.google.gson.JsonObject book = app.server.store().books.get(study.get("BookId").getAsString());
                String code = (book.get("StudyTypeCode").getAsString().equals("001006") ? "EB-" : "PB-") + book.get("LevelName").getAsString() + "-" + book.get("Round").getAsString();
                app.send("{\"cmd\":\"START_STUDY\",\"payload\":{\"BookId\":\"" + book.get("BookId").getAsString() + "\",\"BookCode\":\"" + code
                        + "\",\"LevelRoundId\":\"LR-" + book.get("BookId").getAsString() + "\",\"StudyId\":\"" + study.get("StudyId").getAsString()
                        + "\",\"StudentHistoryId\":\"" + hid + "\",\"ThisStudyStatus\":\"\",\"Title\":\"T\"}}");
                app.until(() -> !app.dialogs().isEmpty(), 15000);
                dump();
                break;
            }
            case "run": {
                if (app != null) app.stop();
                String[] w = line.split(" ");
                String[] pr = w[2].split(",");
                run = new StudyRun(w[1], StudyRun.done(Integer.parseInt(pr[0]), java.util.Arrays.copyOfRange(pr, 1, pr.length)), java.util.Arrays.copyOfRange(w, 3, w.length));
                app = run.app;
                app.pump(3000);
                dump();
                break;
            }
            case "check": out.println(run.shown(a[1]) + " / " + run.all(a[1]).size() + " step=" + run.step()); break;
            case "heard": out.println(run.heard); break;
            case "send": app.send(line.substring(5)); break;
            case "login": {
                if (app != null) app.stop();
                app = new AppDriver();
                app.launch();
                app.pump(3000);
                for (String l : Files.readAllLines(Paths.get("examples/login.jsonl"))) {
                    if (l.startsWith("{")) { app.send(l); app.pump(1500); }
                }
                break;
            }
            case "tap": {
                View v = byText(app.activity().getWindow().getDecorView(), line.substring(4));
                boolean r = false;
                for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
                    if (c.getParent() instanceof android.widget.AdapterView) { android.widget.AdapterView<?> l = (android.widget.AdapterView<?>) c.getParent(); int pos = l.getPositionForView(c); r = l.performItemClick(c, pos, l.getItemIdAtPosition(pos)); break; }
                    if (c.isClickable()) { r = c.performClick(); break; }
                }
                out.println(r);
                break;
            }
            case "nav": out.println(app.navigate(line.substring(4))); break;
            case "back": app.activity().onBackPressed(); break;
            case "loaded": out.println(AppDriver.LOADED.subList(Math.max(0, AppDriver.LOADED.size() - Integer.parseInt(a[1])), AppDriver.LOADED.size())); break;
            case "dump": dump(); break;
            case "text": out.println(app.click(line.substring(5))); break;
            case "id": out.println(byId(a[1]) != null && byId(a[1]).performClick()); break;
            case "lastid": { int id = app.app().getResources().getIdentifier(a[1], "id", app.app().getPackageName()); View v = findLast(app.activity().getWindow().getDecorView(), id); out.println(v != null && v.performClick()); break; }
            case "type": ((EditText) byId(a[1])).setText(a[2]); break;
            case "page": {
                String[] w = line.split(" ", 3);
                androidx.viewpager.widget.ViewPager pager = (androidx.viewpager.widget.ViewPager) byId("vpgInput");
                int pg = Integer.parseInt(w[1]);
                pager.setCurrentItem(pg);
                app.pump(300);
                for (int i = 0; i < pager.getChildCount(); i++) {
                    ViewGroup li = (ViewGroup) ((ViewGroup) pager.getChildAt(i)).getChildAt(0);
                    if (Integer.valueOf(pg).equals(li.getTag())) ((EditText) li.getChildAt(0)).setText(w.length > 2 ? w[2] : "");
                }
                break;
            }
            case "en": { View v = byId(a[1]); out.println(v == null ? "null" : v.isEnabled() + " vis=" + v.getVisibility() + " " + v); break; }
            case "pump": app.pump(Long.parseLong(a[1])); break;
            case "state": out.println(app.server.store().studies.get(a[1]).get("state")); break;
            case "call": {
                Object q = quiz();
                for (Method m : q.getClass().getMethods()) {
                    if (m.getName().equals(a[1]) && m.getParameterCount() == (a.length > 2 ? a[2].split(",").length : 0)) {
                        Object[] args = new Object[m.getParameterCount()];
                        for (int i = 0; i < args.length; i++) {
                            String v = a[2].split(",")[i];
                            Class<?> t = m.getParameterTypes()[i];
                            args[i] = t == int.class ? (Object) Integer.parseInt(v) : t == boolean.class ? (Object) Boolean.parseBoolean(v) : t == String[].class ? v.split("\\|") : v;
                        }
                        out.println("-> " + m.invoke(q, args));
                        break;
                    }
                }
                break;
            }
            case "field": {
                Object q = quiz();
                for (Class<?> c = q.getClass(); c != null; c = c.getSuperclass()) {
                    try { java.lang.reflect.Field f = c.getDeclaredField(a[1]); f.setAccessible(true); out.println(f.get(q)); break; } catch (NoSuchFieldException e) {}
                }
                break;
            }
            default: out.println("?");
        }
    }

    Object quiz() {
        Fragment f = stepFragment();
        return ((StudyQuizFragment) f).getQuiz();
    }

    Fragment stepFragment() {
        for (Fragment f : ((FragmentActivity) app.activity()).getSupportFragmentManager().getFragments()) {
            if (f instanceof StudyQuizFragment || f.getClass().getSimpleName().contains("Reading")) return f;
        }
        return null;
    }

    View byId(String name) {
        int id = app.app().getResources().getIdentifier(name, "id", app.app().getPackageName());
        for (Dialog d : app.dialogs()) { View v = find(d.getWindow().getDecorView(), id); if (v != null) return v; }
        return find(app.activity().getWindow().getDecorView(), id);
    }
    View byText(View v, String t) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && t.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { View f = byText(((ViewGroup) v).getChildAt(i), t); if (f != null) return f; }
        return null;
    }
    View findLast(View v, int id) {
        if (!v.isShown()) return null;
        View r = v.getId() == id ? v : null;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { View f = findLast(((ViewGroup) v).getChildAt(i), id); if (f != null) r = f; }
        return r;
    }

    View find(View v, int id) {
        if (!v.isShown()) return null;
        if (v.getId() == id) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { View f = find(((ViewGroup) v).getChildAt(i), id); if (f != null) return f; }
        return null;
    }

    void dump() {
        Fragment f = stepFragment();
        out.println("activity=" + app.activity() + " fragment=" + f + (f instanceof StudyQuizFragment ? " quiz=" + ((StudyQuizFragment) f).getQuiz() : ""));
        out.print(app.screen());
        StringBuilder sb = new StringBuilder();
        for (Dialog d : app.dialogs()) tree(d.getWindow().getDecorView(), sb, 0);
        tree(app.activity().getWindow().getDecorView(), sb, 0);
        out.println(sb);
    }

    void tree(View v, StringBuilder sb, int depth) {
        if (!v.isShown()) return;
        String id = v.getId() > 0 ? safeName(v.getId()) : "";
        String t = v instanceof TextView ? "\"" + ((TextView) v).getText() + "\"" : "";
        if (!id.isEmpty() || !t.isEmpty() && !t.equals("\"\"")) sb.append("  ".repeat(Math.min(depth, 20))).append(v.getClass().getSimpleName()).append(' ').append(id).append(' ').append(t).append(v.isClickable() ? " [c]" : "").append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) tree(((ViewGroup) v).getChildAt(i), sb, depth + 1);
    }

    String safeName(int id) {
        try { return app.app().getResources().getResourceEntryName(id); } catch (Exception e) { return "#" + id; }
    }
}
