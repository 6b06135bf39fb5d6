/*
 * Declares the download contract for books: add, cancel and merge calls that take a BookInfoBase
 * and return it with its download attached, one immediate download, a resource reset, and three
 * BehaviorSubjects that publish BookDownload updates.
 */
package com.dalravex.readinggate.viewmodel

import com.dalravex.readinggate.common.BaseViewModel
import com.dalravex.readinggate.model.BookDownload
import com.dalravex.readinggate.model.BookInfoBase
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.util.ArrayList

interface BookDownloadVM : BaseViewModel {
    var currentDownloadItemState : BehaviorSubject<BookDownload>
    var currentDownloadItemTarget : BehaviorSubject<BookDownload>
    var immediatelyDownloadItemState : BehaviorSubject<BookDownload>
    fun addDownloadBook(item: BookInfoBase): BookInfoBase
    fun cancelDownloadBook(item: BookInfoBase): BookInfoBase
    fun clearDownloadedResource(): Observable<Boolean>

    fun mergeDownloadBook(item: BookInfoBase): BookInfoBase
    fun mergeListDownloadBooks(items: ArrayList<out BookInfoBase>)

    fun immediatelyDownloadBook(item: BookInfoBase): BookInfoBase
}
