package com.dalravex.readinggate.legacy.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.allelor.stt.EduEng.SELVYSTT_EDU_ENG_API;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The speech engine's licence check refuses (no key passes it), so AllelorLibs.create reports
 * failure through its callback, and a recording asked for afterwards does nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AllelorLibsTest {

    @Test
    public void refusedLicenceFailsCreateAndRecordingThenDoesNothing() throws Exception {
        // A supported ABI, so create gets past its ABI check to the licence check.
        ShadowBuild.setSupportedAbis(new String[] {"arm64-v8a"});
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        AllelorLibs.OnAllelorLibsCallback callback = new AllelorLibs.SimpleOnRecordCallback() {
            @Override
            public void onCreated() {
                events.add("created");
            }

            @Override
            public void onCreateFailed() {
                events.add("createFailed");
            }

            @Override
            public void onStartRecord() {
                events.add("startRecord");
            }
        };

        AllelorLibs libs = AllelorLibs.getInstance();
        libs.create(RuntimeEnvironment.getApplication(), "selvydb/selvyeduengdb.zip", callback);
        // create works on its own thread and then on the main looper.
        for (int i = 0; i < 500 && events.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Collections.singletonList("createFailed"), events);

        libs.startVoiceRecord();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("createFailed"), events);
        assertFalse(SELVYSTT_EDU_ENG_API.getInstance().IsRecording());
    }
}
