/*
 * Wraps one page of assigned books from the web service, with the paging details in pageInfo and
 * the records in list.
 */
package com.dalravex.readinggate.model.webservice

import com.dalravex.readinggate.model.webservice.base.RGUtil
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class AssignBookList {
    data class PageInfo(
        @SerializedName("page")
        var page: Int = 0,

        @SerializedName("TotalRecords")
        var totalRecords: Int = 0,

        @SerializedName("PageSize")
        var pageSize: Int = 0,

        @SerializedName("AddAbleStudyYn")
        var addAbleStudyYn: String = ""
    ) {
        fun isAddAbleStudyYn(): Boolean {
            return RGUtil.checkBoolean(addAbleStudyYn)
        }
    }

    var pageInfo: PageInfo? = null

    var list: ArrayList<AssignBookInfo>? = null
}
