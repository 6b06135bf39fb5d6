/*
 * Carries the book level and image path for one movie entry, both read as strings.
 */
package com.dalravex.readinggate.model.webservice

import com.google.gson.annotations.SerializedName

data class LibraryMovieItem(
    @SerializedName("BookLevel") var bookLevel: String = "",
    @SerializedName("ImagePath") var imagePath: String = "",
)
