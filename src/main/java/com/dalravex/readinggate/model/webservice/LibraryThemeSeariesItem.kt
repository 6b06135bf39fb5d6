/*
 * Describes one entry by name, code and image path, with the search type, search string and book
 * level bounds that go with it.
 */
package com.dalravex.readinggate.model.webservice

import com.google.gson.annotations.SerializedName

/**
 * The level bounds are strings like every field here, so numeric comparisons need a conversion
 * first.
 */
data class LibraryThemeSeariesItem(
    @SerializedName("Name") var name: String = "",
    @SerializedName("Code") var code: String = "",
    @SerializedName("ImagePath") var imagePath: String = "",
    @SerializedName("SearchType") var searchType: String = "",
    @SerializedName("SearchString") var searchString: String = "",
    @SerializedName("BookLevelMin") var bookLevelMin: String = "",
    @SerializedName("BookLevelMax") var bookLevelMax: String = "",
)
