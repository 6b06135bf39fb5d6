/*
 * Wraps ResourceDownloadExecute in an RxJava Observable that downloads one book's resources into
 * rootDir. The same BookDownload item is changed and emitted on each progress step, then once more
 * with its final state, so subscribers watch one object update over time. The download runs
 * synchronously inside subscribe, so the scheduler used by the subscriber decides which thread
 * does the work.
 */
package com.dalravex.readinggate.repository.store.task

import android.content.res.AssetManager

import com.dalravex.readinggate.legacy.download.ResourceDownloadExecute
import com.dalravex.readinggate.model.BookDownload
import com.dalravex.readinggate.legacy.common.Logg

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

import java.io.File

class BookDownloadStore(val assets: AssetManager, var isTablet : Boolean, var rootDir : File){
    fun isDownloadable(item : BookDownload): Boolean{
        // A book counts as downloadable when its level name contains "EB" or its book id is
        // exactly "map". For example, a level name of "EB3" qualifies.
        return item.levelName.contains("EB") || item.bookId == "map"
    }

    fun isDownloadCompleted(item : BookDownload) : Boolean{
        return ResourceDownloadExecute.isDownloadCompleted(rootDir, item.levelName, item.bookId)
    }

    fun download(item : BookDownload) : Observable<BookDownload>{
        return Observable.create(ObservableOnSubscribe<BookDownload> { it: ObservableEmitter<BookDownload> ->
            if(execute(it, item))
                it.onComplete()
            else it.onComplete()
        })
    }

    private fun execute(emitter: ObservableEmitter<BookDownload>, item : BookDownload): Boolean{
        val execute = ResourceDownloadExecute(rootDir)
        // State is STATE_DOWNLOADING while running, then STATE_COMPLETED when contentsDownload
        // returns true and STATE_ERROR otherwise.
        item.state = BookDownload.STATE_DOWNLOADING

        execute.setCallback(object : ResourceDownloadExecute.Callback {
            override fun onPublishProgress(i: Int) {
                // Progress is stored on the item before it is re-emitted, so subscribers read the
                // percent from the item itself.
                item.percent = i
                Logg.v("wii pr", "PROGRSS $i")
                emitter.onNext(item)
            }

            override fun onMaxProgress(i: Int) {

            }
        })

        execute.setResourceData(
            item.levelName,
            item.levelRoundId,
            item.title,
            item.surfaceImagePath,
            item.bookId,
            isTablet,
            item.isSkipPreKCommon,
            item.storySoundPath
        )
        execute.setAssets(assets)

        // Blocks until the download finishes.
        val result = execute.contentsDownload()
        item.state = if(result) BookDownload.STATE_COMPLETED else BookDownload.STATE_ERROR
        emitter.onNext(item)

        // Drops the AssetManager reference once the download is done.
        execute.setAssets(null)
        return result
    }
}
