/*
 * Holds level test study progress mapped from JSON keys; every value, even the quiz count, stays
 * text.
 */
package com.dalravex.readinggate.model.webservice

import com.google.gson.annotations.SerializedName

/**
 * Empty-string defaults cover keys absent from the JSON.
 */
class LevelTestStudyInfo(
    @SerializedName("LevelTestId") var levelTestId: String = "",
    @SerializedName("LevelTestDetailId") var levelTestDetailId: String = "",
    @SerializedName("Level") var level: String = "",
    @SerializedName("AnswerQuizCount") var answerQuizCount: String = "",
    @SerializedName("LastRegistDate") var lastRegistDate: String = "",
    @SerializedName("TestDetailRegistDate") var testDetailRegistDate: String = ""
)
