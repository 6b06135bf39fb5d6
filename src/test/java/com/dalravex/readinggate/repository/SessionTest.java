/*
 * Checks the session timeout on the Session.INSTANCE singleton. idleFor backdates the last network
 * access time and asks checkSessionTimeout. The login is cleared after each test so the singleton
 * carries no state into other tests.
 */
package com.dalravex.readinggate.repository;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalravex.readinggate.model.webservice.LoginResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A logged-in session times out after more than 20 minutes without a server request; a logged-out one never does. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    private static final long MINUTE = 60_000L;

    @After
    public void loggedOut() {
        // The cast picks the LoginInfo overload for null.
        Session.INSTANCE.setLoginInfo((LoginResult.LoginInfo) null);
    }

    private boolean idleFor(long minutes) {
        // For 21 minutes the access time becomes now minus 1,260,000 ms.
        Session.INSTANCE.setNetworkAccessTime(System.currentTimeMillis() - minutes * MINUTE);
        return Session.INSTANCE.checkSessionTimeout();
    }

    @Test
    public void sessionTimesOutAfterTwentyIdleMinutes() {
        // Before any login, even 60 idle minutes do not time out.
        assertFalse(idleFor(60));
        LoginResult.LoginInfo login = new LoginResult.LoginInfo();
        login.setSData("S1");
        Session.INSTANCE.setLoginInfo(login);
        assertFalse(idleFor(0));
        assertFalse(idleFor(19));
        // The edge lies between 19 and 21 minutes; exactly 20 is not tested.
        assertTrue(idleFor(21));
    }
}
