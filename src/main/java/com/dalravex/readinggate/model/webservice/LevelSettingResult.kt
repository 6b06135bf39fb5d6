/*
 * Carries a level-setting response: an optional level test result and a list of study levels, both
 * null until set.
 */
package com.dalravex.readinggate.model.webservice

import com.dalravex.readinggate.model.webservice.base.RGUtil
import com.google.gson.annotations.SerializedName

class LevelSettingResult {

    var userLevelTest: LevelTestResult? = null

    var userStudyLevel: ArrayList<UserStudyLevel>? = null

    data class LevelTestResult(
        @SerializedName("UserLevelTest") var userLevelTest: String = "",
        @SerializedName("UserLevelTestDate") var userLevelTestDate: String = "",
        @SerializedName("ReLevelTestYn") var reLevelTestYn: String = "",
        @SerializedName("LevelTestResultPath") var levelTestResultPath: String = ""
    ) {
        /**
         * Reads the raw ReLevelTestYn text as a flag through RGUtil.checkBoolean instead of
         * comparing strings here.
         */
        fun isReLevelTestYn(): Boolean {
            return RGUtil.checkBoolean(reLevelTestYn)
        }
    }

}
