/*
 * Holds one daily record filled by Gson from the capitalized JSON keys named in each annotation;
 * since every parameter has a default, absent keys leave zero or an empty string.
 */
package com.dalravex.readinggate.model.webservice

import com.dalravex.readinggate.model.webservice.base.RGUtil
import com.google.gson.annotations.SerializedName

data class ReadingKingDaily(
    @SerializedName("Point")       var point: Float = 0f,
    @SerializedName("Books")       var books: Int = 0,
    @SerializedName("regdate")     var regdate: String = "",
    @SerializedName("ValidYn")     var validYn: String = "",
    @SerializedName("SuccessYn")   var successYn: String = "",
    @SerializedName("DiffMonth")   var diffMonth: String = "",
    @SerializedName("SettingType") var settingType: String = ""
) {
    /**
     * Derived on each read from the current validYn text, with its parsing left to
     * RGUtil.checkBoolean.
     */
    val isValidYn: Boolean get() = RGUtil.checkBoolean(validYn)
}
