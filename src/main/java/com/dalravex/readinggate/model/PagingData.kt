/*
 * Tracks the current page and the last page number, both starting at 1.
 */
package com.dalravex.readinggate.model

data class PagingData(
    var page: Int = 1,
    var maxPage: Int = 1,
)
