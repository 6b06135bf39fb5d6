/*
 * Holds one library category entry and fills it from one of several web-service item types. Each
 * setter copies only the fields it maps and leaves the rest at their defaults or earlier values.
 * Callers choose the setter that matches the item they received, so an instance reused across item
 * types can keep fields from an earlier call.
 */
package com.dalravex.readinggate.model

import com.dalravex.readinggate.model.webservice.LibraryLevelItem
import com.dalravex.readinggate.model.webservice.LibraryMovieItem
import com.dalravex.readinggate.model.webservice.LibraryNewBookItem
import com.dalravex.readinggate.model.webservice.LibraryPreKSongLandItem
import com.dalravex.readinggate.model.webservice.LibraryThemeSeariesItem

data class BookCategory(
    var type: String = "",

    var category: String = "",
    var title: String = "",
    var image: String? = null,

    var imageResId: Int? = null,
    var level: String = "",
    var keyword: String = "",
    var count: Int = 0,

    var recommendLevel: String = ""
) {

    fun setThemeSeriesItem(item: LibraryThemeSeariesItem) {
        title = item.name
        image = item.imagePath
        keyword = item.searchString
        // Builds recommendLevel from the min/max bounds. Equal bounds give that single value, and
        // if one bound is empty the other is used. Two distinct bounds are joined as "min~max", so
        // "2A" and "3C" give "2A~3C". When both are empty, recommendLevel is left unchanged.
        if (item.bookLevelMin != "" || item.bookLevelMax != "") {
            if (item.bookLevelMin == item.bookLevelMax)
                recommendLevel = item.bookLevelMin
            else if (item.bookLevelMin == "")
                recommendLevel = item.bookLevelMax
            else if (item.bookLevelMax == "")
                recommendLevel = item.bookLevelMin
            else
                recommendLevel = item.bookLevelMin + "~" + item.bookLevelMax
        }
    }

    fun setLibraryLevelItem (item: LibraryLevelItem) {
        title = item.levelName
        level = item.levelName
        count = item.books
    }

    fun setLibraryMovieItem (item: LibraryMovieItem) {
        title = item.bookLevel
        level = item.bookLevel
        image = item.imagePath
    }

    fun setLibraryNewBookItem (item: LibraryNewBookItem) {
        title = item.yyyymm
        image = item.imagePath
        keyword = item.yyyymm
    }

    fun setLibrarySongLandItem(item: LibraryPreKSongLandItem) {
        title = item.title
        image = item.imagePath
        keyword = item.levelName
    }
}
