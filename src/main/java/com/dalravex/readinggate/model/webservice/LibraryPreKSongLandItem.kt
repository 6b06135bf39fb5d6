/*
 * Holds one entry's title, level name and image path, each taken by Gson from the matching
 * capitalised JSON key.
 */
package com.dalravex.readinggate.model.webservice

import com.google.gson.annotations.SerializedName

data class LibraryPreKSongLandItem(
    @SerializedName("Title") var title: String = "",
    @SerializedName("LevelName") var levelName: String = "",
    @SerializedName("ImagePath") var imagePath: String = "",
)
