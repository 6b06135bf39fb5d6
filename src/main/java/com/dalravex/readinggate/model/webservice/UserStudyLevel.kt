/*
 * Holds one study level record read by Gson from the SerializedName keys; point stays text here,
 * while books is a count that defaults to zero.
 */
package com.dalravex.readinggate.model.webservice

import com.google.gson.annotations.SerializedName

data class UserStudyLevel(
    @SerializedName("SettingLevelCode")
    var settingLevelCode : String = "",
    @SerializedName("SettingLevelName")
    var settingLevelName : String = "",
    @SerializedName("Point")
    var point : String = "",
    @SerializedName("Books")
    var books : Int = 0,
    @SerializedName("RegistDate")
    var registDate : String = "",
    @SerializedName("SettingType")
    var settingType : String = ""
)
