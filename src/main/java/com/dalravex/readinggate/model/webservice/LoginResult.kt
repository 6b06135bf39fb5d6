/*
 * Holds a login response: a Gson-mapped LoginInfo with session, student and password-change
 * fields, plus an optional urgent message, both null until set.
 */
package com.dalravex.readinggate.model.webservice

import com.google.gson.annotations.SerializedName
import java.util.Locale

class LoginResult {
    data class LoginInfo
    (
            @SerializedName("SessionId")
            var sessionId: String = "",
            @SerializedName("StudentId")
            var studentId: String = "",
            @SerializedName("SData")
            var sData: String = "",
            @SerializedName("CustId")
            var custId: String = "",
            @SerializedName("ChangePasswordYn")
            var changePasswordYn: String = ""
    ) {

        // True only when the flag is "N" in any letter case, so "n" gives true while "Y" or an
        // empty string gives false.
        val isChangePasswordYn: Boolean
            get() = changePasswordYn.uppercase() == "N"

        // After this call the getter above reads false, since "Y" never equals "N".
        fun setDisableChangePassword() {
            changePasswordYn = "Y"
        }
    }


    var loginInfo: LoginInfo? = null
    var urgentMessage: UrgentMessage? = null


}
