/*
 * Pairs an image path with the text of the YYYYMM key, which stays a string and is never parsed as
 * a date.
 */
package com.dalravex.readinggate.model.webservice

import com.google.gson.annotations.SerializedName

data class LibraryNewBookItem(
    @SerializedName("YYYYMM") var yyyymm: String = "",
    @SerializedName("ImagePath") var imagePath: String = "",
)
