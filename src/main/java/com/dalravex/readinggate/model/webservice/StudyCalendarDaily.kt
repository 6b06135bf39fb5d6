/*
 * Holds one student's daily study-calendar record as read by Gson, each property bound to its JSON
 * key through @SerializedName. Goal settings and totals sit beside per-entry point and book
 * counts, while the Yn flags stay raw strings turned into Booleans only by the helpers below.
 */
package com.dalravex.readinggate.model.webservice

import com.dalravex.readinggate.model.webservice.base.RGUtil
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a JSON object lacking a key leaves that property empty or
 * zero.
 */
data class StudyCalendarDaily(

        @SerializedName("StudentId")
        var studentId: String = "",
        @SerializedName("AimPoint")
        var aimPoint: Float = 0f,
        @SerializedName("SettingBooks")
        var settingBooks: String = "",
        @SerializedName("TotalPoint")
        var totalPoint: Float = 0f,
        @SerializedName("TotalBooks")
        var totalBooks: Int = 0,
        @SerializedName("EndDateCount")
        var endDateCount: String = "",
        @SerializedName("EndDate")
        var endDate: String = "",
        @SerializedName("POINT")
        var point: Float = 0f,
        @SerializedName("BOOKS")
        var books: Int = 0,
        @SerializedName("regdate")
        var regdate: String = "",
        @SerializedName("ValidYn")
        var validYn: String = "",
        @SerializedName("SuccessYn")
        var successYn: String = "",
        @SerializedName("DiffMonth")
        var diffMonth: String = "",
        @SerializedName("SettingType")
        var settingType: String = "",
        @SerializedName("SettingTypeChange")
        var settingTypeChange: String = ""
) {
    /**
     * Both helpers pass the raw flag text to RGUtil.checkBoolean, so what counts as true is
     * decided there.
     */
    fun isValidYn(): Boolean {
        return RGUtil.checkBoolean(validYn)
    }

    fun isSuccessYn(): Boolean {
        return RGUtil.checkBoolean(successYn)
    }
}
