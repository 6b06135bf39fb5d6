/*
 * Stand-in for Firebase's com.google.firebase.crashlytics.FirebaseCrashlytics, which needs Google's
 * crash-report server (and is not served by any registry here). Written from the calls in
 * ReadinggateApplication.kt, repository/CrashlyticsCustomLog.kt and legacy/LegacyInterface.java.
 * No crash report can be sent, so the switch and the custom keys are accepted and dropped.
 */
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
    }

    public void setCustomKey(String key, String value) {
    }
}
