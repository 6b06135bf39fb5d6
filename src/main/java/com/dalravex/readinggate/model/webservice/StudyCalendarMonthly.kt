/*
 * Models a paged monthly study-calendar response: pageInfo carries the paging counters, and
 * monthly holds one Item per year-month with its point total and goal attainment.
 */
package com.dalravex.readinggate.model.webservice

import com.google.gson.annotations.SerializedName

class StudyCalendarMonthly {
    /**
     * Both fields start null and stay so unless assigned, so readers must handle their absence.
     */
    var pageInfo: PageInfo? = null
    var monthly: ArrayList<Item>? = null

    data class PageInfo(
            @SerializedName("page")
            var page: Int = 0,
            @SerializedName("TotalRecords")
            var totalRecords: Int = 0,
            @SerializedName("PageSize")
            var pageSize: Int = 0
    )

    data class Item(
            @SerializedName("CompleteYearMonth")
            var completeYearMonth: String = "",
            @SerializedName("RgPoint")
            var rgPoint: Float = 0f,
            @SerializedName("GoalAttainment")
            var goalAttainment: Int = 0
    )
}
