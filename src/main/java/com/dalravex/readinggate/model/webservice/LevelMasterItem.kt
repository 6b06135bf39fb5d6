/*
 * Holds one level-history record from the web service, with every value kept as a String and
 * mapped by Gson through @SerializedName. The only derived value is a Boolean view of the
 * certificate-button flag.
 */
package com.dalravex.readinggate.model.webservice

import com.dalravex.readinggate.model.webservice.base.RGUtil
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor and keys absent
 * from the JSON stay "". The data-class equals, hashCode and copy cover all 17 constructor
 * properties but not isShowCertBtnYn, which is declared in the body.
 */
data class LevelMasterItem(
        @SerializedName("LevelHistoryId") var LevelHistoryId: String = "",
        @SerializedName("LevelDate") var LevelDate: String = "",
        @SerializedName("StudentId") var StudentId: String = "",
        @SerializedName("StudentName") var StudentName: String = "",
        @SerializedName("ClassName") var ClassName: String = "",
        @SerializedName("SchoolId") var SchoolId: String = "",
        @SerializedName("GradeCode") var GradeCode: String = "",
        @SerializedName("SchoolName") var SchoolName: String = "",
        @SerializedName("LevelCode") var LevelCode: String = "",
        @SerializedName("LevelName") var LevelName: String = "",
        @SerializedName("LevelUp") var LevelUp: String = "",
        @SerializedName("RgPoint") var RgPoint: String = "",
        @SerializedName("Books") var Books: String = "",
        @SerializedName("Reason") var Reason: String = "",
        @SerializedName("ChangerName") var ChangerName: String = "",
        @SerializedName("ShowCertBtnYn") var ShowCertBtnYn: String = "",
        @SerializedName("LevelUpCertificate") var LevelUpCertificate: String = ""
) {
    /**
     * Computed again on each read, so it follows later changes to ShowCertBtnYn; how the raw text
     * becomes true or false is left to RGUtil.checkBoolean.
     */
    val isShowCertBtnYn:Boolean
        get() {
            return RGUtil.checkBoolean(ShowCertBtnYn)
        }
}
