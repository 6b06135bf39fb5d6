/*
 * Records account-related context for crash reports through Firebase Crashlytics custom keys.
 */
package com.dalravex.readinggate.repository

import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Crashlytics에 로그를 남긴다.
 */
object CrashlyticsCustomLog {
    // 계정 정보
    const val LOGIN_INFO = "LOGIN_INFO"

    /**
     * Reusing a tag replaces its earlier value.
     */
    fun put(tag : String, data : String) {
        FirebaseCrashlytics.getInstance().apply {
            setCustomKey(tag, data)
        }
    }
}
