/*
 * Wraps one page of search results: pageInfo gives the page number, total record count and page
 * size, and bookList holds that page's SearchBookInfo entries. Both stay null until filled, so
 * callers must check them.
 */
package com.dalravex.readinggate.model.webservice

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * 도서 검색 결과입니다.
 */
class SearchBookList {

    data class PageInfo(
        @SerializedName("page")
        var page: Int = 0,

        @SerializedName("TotalRecords")
        var totalRecords: Int = 0,

        @SerializedName("PageSize")
        var pageSize: Int = 0
    )

    var pageInfo: PageInfo? = null

    var bookList: ArrayList<SearchBookInfo>? = null


}
