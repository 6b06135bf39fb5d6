package com.dalravex.readinggate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalravex.readinggate.legacy.LegacyInterface;
import com.dalravex.readinggate.start.AppDriver;
import com.dalravex.readinggate.ui.webapp.content.SessionSyncTest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The page's SEND_TO_LG_LOG goes out as an LG U+ menu log (ApiLG SaveLGLog); nothing makes this the LG U+ app. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.RecordingWebView.class)
public class LgUplusLogTest {
    @Test
    public void pageMenuLogReachesApiLg() throws Exception {
        AppDriver app = SessionSyncTest.loggedIn();
        app.send("{\"cmd\":\"SEND_TO_LG_LOG\",\"payload\":{\"viewname\":\"Library\",\"viewcode\":\"M0300\"}}");
        assertTrue(app.until(() -> app.server.store().lgLogs.size() == 1, 5000));
        JsonObject log = app.server.store().lgLogs.get(0);
        assertEquals("SaveLGLog", log.get("cmd").getAsString());
        assertEquals("0C00", log.get("EventType").getAsString());
        assertEquals("Library", log.get("TouchMenuName").getAsString());
        assertEquals("M0300", log.get("TouchMenuCode").getAsString());
        assertEquals("com.dalravex.readinggate.lgup", log.get("AppCode").getAsString());
        // the study logs stay unjoined: the study part does not see an LG U+ app
        assertFalse(LegacyInterface.getInstance().isLgUplusApp());
        app.stop();
    }
}
