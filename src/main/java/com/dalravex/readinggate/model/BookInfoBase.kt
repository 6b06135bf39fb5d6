/*
 * Book fields that Gson maps from the named JSON keys, plus an optional link to a BookDownload.
 * isPreK is true when "PK" appears anywhere in the upper-cased level name.
 */
package com.dalravex.readinggate.model

import com.google.gson.annotations.SerializedName

import java.util.Locale

open class BookInfoBase {
    var download: BookDownload? = null

    @SerializedName("LevelName")
    open var levelName = ""

    @SerializedName("LevelRoundId")
    open var levelRoundId = ""

    @SerializedName("Title")
    open var title = ""

    @SerializedName("SurfaceImagePath")
    open var surfaceImagePath = ""

    @SerializedName("BookId")
    open var bookId = ""

    @SerializedName("StorySoundPath")
    var storySoundPath = ""

    fun isPreK(): Boolean {
        return levelName.uppercase(Locale.getDefault()).contains("PK")
    }
}
