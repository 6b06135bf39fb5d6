/*
 * Models a reading event response: the event info, a list of prizes, and one student's settings
 * and progress. The JSON keys come from Gson SerializedName annotations.
 */
package com.dalravex.readinggate.model.webservice

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * All three fields are nullable and start as null, so callers must null-check them before use.
 */
class ReadingKing {
    var eventInfo: ReadingKingEventInfo? = null
    var eventPrize: ArrayList<EventPrize>? = null
    var userSettingData: UserSettingData? = null


    /**
     * Point and day values stay as strings exactly as received. Every parameter has a default, so
     * Kotlin also generates a no-argument constructor.
     */
    data class EventPrize(
        @SerializedName("EventId")
        var eventId: String = "",
        @SerializedName("EventPrizeId")
        var eventPrizeId: String = "",
        @SerializedName("PrizePoint")
        var prizePoint: String = "",
        @SerializedName("PrizeTitle")
        var prizeTitle: String = "",
        @SerializedName("PrizeDays")
        var prizeDays: String = ""
    )

    /**
     * Aim and total figures are typed Float or Int, while identifiers, dates and titles stay as
     * strings.
     */
    data class UserSettingData(
        @SerializedName("StudentId")
        var studentId: String = "",
        @SerializedName("StartDate")
        var startDate: String = "",
        @SerializedName("EndDate")
        var endDate: String = "",
        @SerializedName("EventPrizeId")
        var eventPrizeId: String = "",
        @SerializedName("Eventid")
        var eventid: String = "",
        @SerializedName("Eventtitle")
        var eventtitle: String = "",
        @SerializedName("Prizetitle")
        var prizetitle: String = "",
        @SerializedName("AimPoint")
        var aimPoint: Float = 0F,
        @SerializedName("AimDays")
        var aimDays: Int = 0,
        @SerializedName("TotalPoint")
        var totalPoint: Float = 0F,
        @SerializedName("TotalBooks")
        var totalBooks: Int = 0,
        @SerializedName("TotalReadingDays")
        var totalReadingDays: Int = 0,
        @SerializedName("SpnPeriod")
        var spnPeriod: String = "",
        @SerializedName("SpnProgressing")
        var spnProgressing: String = ""
    )

}
