/*
 * Describes a student's level-up progress read from JSON: current and next level, points, book
 * count and dates; points are Float, books Int, the rest text.
 */
package com.dalravex.readinggate.model.webservice

import com.google.gson.annotations.SerializedName

/**
 * As a data class it compares by all fields; keys missing from the JSON keep the zero or empty
 * defaults.
 */
data class LevelUpStatus(
    @SerializedName("No") var no: String = "",
    @SerializedName("StudentId") var studentId: String = "",
    @SerializedName("LevelName") var levelName: String = "",
    @SerializedName("NextLevelName") var nextLevelName: String = "",
    @SerializedName("Point") var point: Float = 0f,
    @SerializedName("Books") var books: Int = 0,
    @SerializedName("MyRgPoint") var myRgPoint: Float = 0f,
    @SerializedName("RequiredRgPoint") var requiredRgPoint: Float = 0f,
    @SerializedName("RemainingRgPoint") var remainingRgPoint: Float = 0f,
    @SerializedName("PointRange") var pointRange: String = "",
    @SerializedName("Etc") var etc: String = "",
    @SerializedName("LevelDate") var levelDate: String = "",
    @SerializedName("NextLevelDate") var nextLevelDate: String = "",
    @SerializedName("LevelCode") var levelCode: String = "",
    @SerializedName("LevelId") var levelId: String = ""
)
