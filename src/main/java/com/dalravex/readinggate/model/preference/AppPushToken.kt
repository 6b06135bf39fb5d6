package com.dalravex.readinggate.model.preference

data class AppPushToken(
    var appVersion: String? = null,
    var token: String? = null,
    var deviceId: String? = null,
    var isValidateToken: Boolean = false
) {
    // Valid only when the stored version and token match the current ones and a device id is set.
    fun setValidateToken(currentVersion: String, currentToken: String) {
        isValidateToken = appVersion != null && appVersion == currentVersion &&
                token != null && token == currentToken &&
                deviceId != null && deviceId != ""

        // Overwrite only after the comparison above, so the next call checks against the version
        // and token passed this time.
        appVersion = currentVersion
        token = currentToken
    }
}
