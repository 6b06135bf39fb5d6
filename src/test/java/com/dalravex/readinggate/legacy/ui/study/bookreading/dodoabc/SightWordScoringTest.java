package com.dalravex.readinggate.legacy.ui.study.bookreading.dodoabc;

import android.os.SystemClock;

import com.dalravex.readinggate.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppDriver.RecordingWebView.class, AppDriver.AppStorageManager.class})
public class SightWordScoringTest {

    /**
     * The speech engine's data is unpacked and its licence check refuses, so a recording the page starts
     * gets no result and the page is sent score 0 when the 6-second limit runs out; the word's reference file is
     * still fetched.
     */
    @Test
    public void refusedLicenceScoresZeroAfterSixSeconds() throws Exception {
        AppDriver app = new AppDriver();
        DoDoABCLessonTest.startLesson(app, 402);
        app.pump(500);
        app.allow();
        assertTrue(app.until(() -> new File(app.app().getExternalCacheDir(), "STTEng/README.txt").exists(), 3000));

        app.navigate("rg://?cmd=SET_ALLELOR_DATA&data=" + app.serverUrl + "files/dodo/apple.dat&level=1&voiceProfile=7");
        assertTrue(app.until(() -> new File(app.app().getCacheDir(), "QuizSoundCache/apple.dat").length() > 0, 3000));

        long start = SystemClock.uptimeMillis();
        app.navigate("rg://?cmd=START_ALLELOR_RECORD");
        assertTrue(app.until(() -> AppDriver.LOADED.contains("javascript:onAllelorRecorded(0)"), 8000));
        assertTrue(SystemClock.uptimeMillis() - start >= 6000);
        app.stop();
    }
}
