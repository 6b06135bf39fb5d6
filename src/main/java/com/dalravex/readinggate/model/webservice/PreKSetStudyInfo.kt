/*
 * Maps the studyId and type keys to strings through Gson, each an empty string by default.
 */
package com.dalravex.readinggate.model.webservice

import com.google.gson.annotations.SerializedName

data class PreKSetStudyInfo(
        @SerializedName("studyId")
        var studyId: String = "",
        @SerializedName("type")
        var type: String = ""
)
