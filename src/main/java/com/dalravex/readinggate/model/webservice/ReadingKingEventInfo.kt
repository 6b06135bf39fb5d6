/*
 * Carries one event's id, title, dates and mobile image path, read by Gson from the JSON keys
 * named in the annotations.
 */
package com.dalravex.readinggate.model.webservice

import com.google.gson.annotations.SerializedName

/**
 * Dates stay raw strings; nothing here parses or orders them.
 */
data class ReadingKingEventInfo(
    @SerializedName("EventId")         var eventId: String = "",
    @SerializedName("EventTitle")      var eventTitle: String = "",
    @SerializedName("RegistDate")      var registDate: String = "",
    @SerializedName("StartDate")       var startDate: String = "",
    @SerializedName("EndDate")         var endDate: String = "",
    @SerializedName("ImagePathMobile") var imagePathMobile: String = ""
)
