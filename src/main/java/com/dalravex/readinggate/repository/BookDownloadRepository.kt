/*
 * Declares book download checks and the download itself, plus a content reset whose Observable
 * emits a plain Boolean rather than an RGResult.
 */
package com.dalravex.readinggate.repository

import com.dalravex.readinggate.model.BookDownload
import com.dalravex.readinggate.repository.core.RGResult
import io.reactivex.Observable

interface BookDownloadRepository {
    fun isDownloadable(book: BookDownload): Boolean
    fun isDownloadCompleted(book: BookDownload): Boolean
    fun download(book: BookDownload, isNewThread: Boolean): Observable<RGResult<BookDownload>>
    fun resetBookContents(): Observable<Boolean>
}
