/*
 * Holds one page of completed-book results as a nullable list of entries plus page metadata, both
 * null until Gson fills them.
 */
package com.dalravex.readinggate.model.webservice

import com.google.gson.annotations.SerializedName

class CompletedBookList {
    /**
     * Without SerializedName, Gson matches the JSON key by the property name as written.
     */
    var completedBookInfo: ArrayList<CompletedBookInfo>? = null
    var pageInfo: PageInfo? = null

    /**
     * Every field defaults to zero, so keys missing from the response leave 0 rather than null.
     */
    data class PageInfo(
        @SerializedName("page")
        var page: Int = 0,
        @SerializedName("TotalRecords")
        var totalRecords: Int = 0,
        @SerializedName("PageSize")
        var pageSize: Int = 0,
        @SerializedName("TotalRgPoint")
        var totalRgPoint: Float = 0f,
        @SerializedName("ReadingCount")
        var readingCount: Int = 0,
        @SerializedName("ReadingCount2")
        var readingCount2: Int = 0
    )
}
