package com.dalravex.readinggate.legacy.ui.study.bookreading;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalravex.readinggate.start.AppDriver;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * A book study as student1 runs it from the app's start: login and START_STUDY (the study's entry as the server
 * lists it) through {@link AppDriver}; for an e-book "start study" from the story menu; the rating; then the step
 * screens, tapped by view id or text.
 */
final class StudyRun {
    final AppDriver app;
    final String historyId;
    /** The sound files the app played, in order (the learner's ears). */
    final List<String> heard = new ArrayList<>();

    /** Steps 1..n done (scored 100), and the word practice of each named step ("2P") done, as saved before. */
    static Consumer<JsonObject> done(int steps, String... practiced) {
        return state -> {
            state.addProperty("StatusCode", "02500" + (steps + 1));
            for (int i = 1; i <= steps; i++) state.addProperty("ScoreStep" + i, "100");
            JsonObject records = new JsonObject();
            for (String step : practiced) records.add(step, JsonParser.parseString("[\"practiced\"]"));
            state.add("records", records);
        };
    }

    /** Starts the study; settings (key, value, ...) are put into the study's info first. */
    StudyRun(String historyId, String... settings) throws Exception {
        this(historyId, done(0), settings);
    }

    /** Starts the study from the saved progress the seed puts into its state. */
    StudyRun(String historyId, Consumer<JsonObject> seed, String... settings) throws Exception {
        this.historyId = historyId;
        app = new AppDriver();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                Field path = DataSource.class.getDeclaredField("dataSource");
                path.setAccessible(true);
                heard.add(new File((String) path.get(source)).getName());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        JsonObject study = app.server.store().studies.get(historyId);
        seed.accept(study.getAsJsonObject("state"));
        if (!study.has("info")) study.add("info", new JsonObject());
        study.getAsJsonObject("info").addProperty("ListenAndRepeatYn", "N");
        for (int i = 0; i < settings.length; i += 2) study.getAsJsonObject("info").addProperty(settings[i], settings[i + 1]);
        app.launchLoggedIn().startStudy(historyId);
        app.until(() -> app.activity() instanceof StudyQuizActivity
                && (!app.dialogs().isEmpty() || shown("ibtnMenu") != null || !step().isEmpty()), 30000);
        if (shown("ibtnMenu") != null) {
            tap("ibtnMenu");
            tapText("학습 시작");
            app.until(() -> !app.dialogs().isEmpty(), 10000);
        }
        if (shown("btnStar5") != null) tap("btnStar5");
    }

    /** The step on the screen, e.g. "PB11" (the name of the quiz its fragment shows). */
    String step() {
        for (Fragment f : ((FragmentActivity) app.activity()).getSupportFragmentManager().getFragments()) {
            if (f instanceof StudyQuizFragment && ((StudyQuizFragment) f).getQuiz() != null) {
                return ((StudyQuizFragment) f).getQuiz().getClass().getSimpleName();
            }
        }
        return "";
    }

    /** Runs the app until the step shows (and its first quiz is set up), or fails. */
    StudyRun waitStep(String step, String shownId) {
        if (!app.until(() -> step.equals(step()) && shown(shownId) != null, 60000)) {
            throw new AssertionError("step " + step + " with " + shownId + " not reached; on " + step() + "\n" + app.screen());
        }
        return this;
    }

    /** The last shown view with the id (the topmost where overlays repeat one), or null. */
    View shown(String idName) {
        int id = app.app().getResources().getIdentifier(idName, "id", app.app().getPackageName());
        View found = null;
        for (android.app.Dialog d : app.dialogs()) found = found != null ? found : last(d.getWindow().getDecorView(), id, null);
        return found != null ? found : last(app.activity().getWindow().getDecorView(), id, null);
    }

    private static View last(View v, int id, String text) {
        if (!v.isShown()) return null;
        View r = (text == null ? v.getId() == id : v instanceof TextView && text.contentEquals(((TextView) v).getText())) ? v : null;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = last(((ViewGroup) v).getChildAt(i), id, text);
                if (f != null) r = f;
            }
        }
        return r;
    }

    /** The shown views with the id, in screen order. */
    List<View> all(String idName) {
        int id = app.app().getResources().getIdentifier(idName, "id", app.app().getPackageName());
        List<View> out = new ArrayList<>();
        collect(app.activity().getWindow().getDecorView(), id, out);
        return out;
    }

    private static void collect(View v, int id, List<View> out) {
        if (!v.isShown()) return;
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
    }

    /** What the pictures with the id show: the file name of the picture each was given to load. */
    List<String> pictures(String idName) throws ReflectiveOperationException {
        List<String> out = new ArrayList<>();
        for (View v : all(idName)) {
            Object request = v.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
            Field model = request.getClass().getDeclaredField("model");
            model.setAccessible(true);
            out.add(String.valueOf(model.get(request)).replaceAll(".*/", "").replaceAll("\\.\\w+$", ""));
        }
        return out;
    }

    /** Runs the app until count sounds are heard from the from-th on; answers them. */
    List<String> hear(int from, int count) {
        if (!app.until(() -> heard.size() >= from + count, 20000)) throw new AssertionError("sounds not heard on " + step());
        return heard.subList(from, from + count);
    }

    /** Runs the app until the last sound heard is another than the one before; answers it without ".mp3". */
    String listen(String before) {
        if (!app.until(() -> !heard.isEmpty() && !heard.get(heard.size() - 1).equals(before + ".mp3"), 20000)) {
            throw new AssertionError("no sound after " + before + " on " + step());
        }
        return heard.get(heard.size() - 1).replace(".mp3", "");
    }

    /** Whether a shown view with the id shows the text (any, when null). */
    boolean shows(String idName, String text) {
        return all(idName).stream().anyMatch(v -> text == null || v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /** Runs the app until a shown view with the id shows the text (any, when null), or fails. */
    StudyRun until(String idName, String text) {
        if (!app.until(() -> shows(idName, text), 20000)) {
            throw new AssertionError(idName + " \"" + text + "\" not shown on " + step() + "\n" + app.screen());
        }
        return this;
    }

    /** Runs the app until the quiz takes input again (its busy mark gone for a while: sounds played, signs shown). */
    StudyRun ready() {
        long[] since = {Long.MAX_VALUE};
        if (!app.until(() -> {
            if (!all("imgCheckPageWork").isEmpty()) since[0] = Long.MAX_VALUE;
            else if (since[0] == Long.MAX_VALUE) since[0] = System.currentTimeMillis();
            return System.currentTimeMillis() - since[0] > 600;
        }, 20000)) throw new AssertionError("busy on " + step());
        return this;
    }

    /** Taps the n-th (from 0) shown view with the id. */
    StudyRun tap(String idName, int n) {
        all(idName).get(n).performClick();
        app.pump(300);
        return this;
    }

    /** Taps the view with the id, then lets the app run a moment. */
    StudyRun tap(String idName) {
        View v = shown(idName);
        if (v == null || !v.performClick()) throw new AssertionError(idName + " not shown\n" + app.screen());
        app.pump(300);
        return this;
    }

    /** Taps the shown text (a list row by its item click), then lets the app run a moment. */
    StudyRun tapText(String text) {
        View v = null;
        for (android.app.Dialog d : app.dialogs()) v = v != null ? v : last(d.getWindow().getDecorView(), 0, text);
        v = v != null ? v : last(app.activity().getWindow().getDecorView(), 0, text);
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int at = list.getPositionForView(c);
                list.performItemClick(c, at, list.getItemIdAtPosition(at));
                app.pump(300);
                return this;
            }
            if (c.isClickable() && c.performClick()) {
                app.pump(300);
                return this;
            }
        }
        throw new AssertionError("\"" + text + "\" not shown\n" + app.screen());
    }

    /** The text of the (last) shown view with the id. */
    String text(String idName) {
        return ((TextView) shown(idName)).getText().toString();
    }

    /** Types into the input with the id. */
    StudyRun type(String idName, String text) {
        ((EditText) shown(idName)).setText(text);
        return this;
    }

    /** Types into the input with the id and presses Enter. */
    StudyRun enter(String idName, String text) {
        EditText input = (EditText) type(idName, text).shown(idName);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        app.pump(300);
        return this;
    }

    /** What the server holds of this study: records by step, scores, texts, hints used. */
    JsonObject saved() {
        return app.server.store().studies.get(historyId).getAsJsonObject("state");
    }

    /** The server's records of a step (by QuizId), empty when none. */
    JsonObject answers(String step) {
        JsonObject records = saved().getAsJsonObject("records");
        return records != null && records.has(step) ? records.getAsJsonObject(step) : new JsonObject();
    }

    void stop() {
        app.stop();
    }
}
