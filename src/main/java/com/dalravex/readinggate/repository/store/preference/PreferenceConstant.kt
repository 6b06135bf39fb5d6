/*
 * Holds the SharedPreferences key strings that PreferenceStore reads and writes; the language
 * key's stored string is "LANGUAGE", not the constant's name.
 */
package com.dalravex.readinggate.repository.store.preference

object PreferenceConstant {

    const val INTRO_SETTING = "INTRO_SETTING"
    const val EBOOK_VERSION = "EBOOK_VERSION"

    const val USER_LOGIN_LIST = "USER_LOGIN_LIST"
    const val BEFORE_LOGIN_URGENT_MESSAGE = "BEFORE_LOGIN_URGENT_MESSAGE"

    const val APP_PUSH_TOKEN = "APP_PUSH_TOKEN"

    const val APP_LANGUAGE = "LANGUAGE"
}
