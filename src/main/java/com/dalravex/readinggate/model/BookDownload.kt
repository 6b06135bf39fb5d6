/*
 * Tracks download state and progress for one book. It copies the book's display and identity
 * fields from its BookInfoBase once at construction, so later edits to bookInfo do not reach these
 * copies.
 */
package com.dalravex.readinggate.model

data class BookDownload(var bookInfo: BookInfoBase) {
    companion object {
        const val STATE_CANT_DOWNLOAD = 0
        const val STATE_DOWNLOADABLE = 1
        const val STATE_ADDED_QUEUE = 2
        const val STATE_DOWNLOADING = 3
        const val STATE_COMPLETED = 4
        const val STATE_ERROR = 5
    }

    var state = STATE_CANT_DOWNLOAD
    var percent = 0

    var levelName = ""
    var levelRoundId = ""
    var title = ""
    var surfaceImagePath = ""
    var bookId = ""
    var storySoundPath = ""
    var isSkipPreKCommon = false

    init {
        levelName = bookInfo.levelName
        levelRoundId = bookInfo.levelRoundId
        title = bookInfo.title
        surfaceImagePath = bookInfo.surfaceImagePath
        bookId = bookInfo.bookId
        storySoundPath = bookInfo.storySoundPath
    }

    /**
     * Overwrites title, levelName and bookId with fixed map values. levelRoundId, surfaceImagePath
     * and storySoundPath keep the values copied from bookInfo.
     */
    fun setPreKMap() {
        title = "Pre K Map"
        levelName = "map"
        bookId = "map"
    }
}
