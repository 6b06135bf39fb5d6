/*
 * Implements book downloading by delegating the checks and the download to BookDownloadStore, then
 * wraps each downloaded BookDownload in an RGResult observed on the Android main thread. Resetting
 * contents chains a clear task and a copy task.
 */
package com.dalravex.readinggate.repository

import com.dalravex.readinggate.model.BookDownload
import com.dalravex.readinggate.repository.core.RGResult
import com.dalravex.readinggate.repository.store.task.BookDownloadStore
import com.dalravex.readinggate.repository.store.task.ClearBookResourceTask
import com.dalravex.readinggate.repository.store.task.CopyBookResourceTask
import com.dalravex.readinggate.repository.webservice.ReadinggateApiClient
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class BookDownloadRepositoryImpl
constructor(var client: ReadinggateApiClient
            , var downloadStore: BookDownloadStore
            , var bookRemoveTask: ClearBookResourceTask
            , var initBookTask: CopyBookResourceTask
) : BaseRepository(), BookDownloadRepository {

    override fun isDownloadable(book: BookDownload): Boolean {
        return downloadStore.isDownloadable(book)
    }

    override fun isDownloadCompleted(book: BookDownload): Boolean {
        return downloadStore.isDownloadCompleted(book)
    }


    override fun download(book: BookDownload, isNewThread: Boolean): Observable<RGResult<BookDownload>> {
        // isNewThread picks a dedicated new thread for the download instead of the shared io pool.
        val scheduler = if (isNewThread) Schedulers.newThread() else Schedulers.io()

        // One result object is reused for every emission: map overwrites only its data, and state,
        // code and message are not set here.
        val result = RGResult.create<BookDownload>(null)

        val observable = downloadStore.download(book)
                .subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    result.data = it
                    result
                }
        return observable
    }

    override fun resetBookContents(): Observable<Boolean> {

        // The copy task runs only when clearing emits true; an emitted false is passed on as false
        // without copying. No schedulers are set here.
        return bookRemoveTask.observable().flatMap {
            if (it){
                return@flatMap initBookTask.observable()
            }
            return@flatMap  Observable.just(false)
        }
    }

}
