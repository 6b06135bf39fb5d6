/*
 * Holds one attendance record parsed by Gson. Each value stays as its JSON string, and typed reads
 * are offered for the valid flag and the hundred study count.
 */
package com.dalravex.readinggate.model.webservice

import com.dalravex.readinggate.model.webservice.base.RGUtil
import com.google.gson.annotations.SerializedName

data class AttendItem(
    @SerializedName("RegDate")
    var regDate: String = "",
    @SerializedName("AttendDate")
    var attendDate: String = "",
    @SerializedName("LoginIp")
    var loginIp: String = "",
    @SerializedName("MobileYn")
    var mobileYn: String = "",
    @SerializedName("ValidYn")
    var validYn: String = "",
    @SerializedName("DeviceType")
    var deviceType: String = "",
    @SerializedName("LevelUpLevel")
    var levelUpLevel: String = "",
    @SerializedName("StudyCountHundred")
    var studyCountHundred: String = ""
) {
    fun isValidYn(): Boolean {
        return RGUtil.checkBoolean(validYn)
    }

    /**
     * Blank, non-numeric or out-of-Int-range text gives 0, so "12" reads as 12 while "3.5" or ""
     * reads as 0.
     */
    fun getStudyCountHundredValue(): Int {
        return studyCountHundred.toIntOrNull() ?: 0
    }
}
