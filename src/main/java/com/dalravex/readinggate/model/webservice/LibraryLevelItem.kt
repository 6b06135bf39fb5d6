/*
 * Gson fills each field from the JSON key in its annotation, so the property names can differ in
 * case from the keys.
 */
package com.dalravex.readinggate.model.webservice

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so absent keys leave empty strings or zero books.
 */
data class LibraryLevelItem(
    @SerializedName("LevelCode") var LevelCode: String = "",
    @SerializedName("LevelName") var levelName: String = "",
    @SerializedName("StudyTypeCode") var StudyTypeCode: String = "",
    @SerializedName("StudyTypeName") var StudyTypeName: String = "",
    @SerializedName("Books") var books: Int = 0
)
