/*
 * Describes one reading unit a user can earn, read by Gson from the keys in SerializedName, with
 * its earned flag kept as text.
 */
package com.dalravex.readinggate.model.webservice

import com.dalravex.readinggate.model.webservice.base.RGUtil
import com.google.gson.annotations.SerializedName

data class UserReadingUnit(
    @SerializedName("ReadingUnitId")
    var readingUnitId : String = "",
    @SerializedName("ImgReadingUnit")
    var imgReadingUnit : String = "",
    @SerializedName("ImgSilhouette")
    var imgSilhouette : String = "",
    @SerializedName("Point")
    var point : Float = 0f,
    @SerializedName("RegistDate")
    var registDate : String = "",
    @SerializedName("EarnedYn")
    var earnedYn : String = ""
) {
    /**
     * Leaves the parsing of the earnedYn text to RGUtil.checkBoolean.
     */
    fun isEarnedYn(): Boolean {
        return RGUtil.checkBoolean(earnedYn)
    }
}
