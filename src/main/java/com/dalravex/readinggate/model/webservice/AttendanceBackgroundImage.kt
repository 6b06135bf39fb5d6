/*
 * Gson fills these three strings from matching JSON keys; a key missing from the response leaves
 * its empty-string default.
 */
package com.dalravex.readinggate.model.webservice

import com.google.gson.annotations.SerializedName

data class AttendanceBackgroundImage(
    @SerializedName("EnteranceBGImage") var enteranceBGImage:String = "",
    @SerializedName("EnteranceAvatarImage") var enteranceAvatarImage:String = "",
    @SerializedName("EnteranceAvatarSound") var enteranceAvatarSound:String = ""
)
