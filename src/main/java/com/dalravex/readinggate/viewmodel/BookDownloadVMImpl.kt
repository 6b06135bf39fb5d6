/*
 * Downloads books through the repository in two lanes: a FIFO queue handled one book at a time,
 * and one immediate download that runs beside it. Books are matched by levelName, so the
 * BookDownload already being tracked is attached to each BookInfoBase. addDownloadBook queues a
 * book and calls next() when idle; the queued download's error or completion calls next() again,
 * chaining the queue. initialize() must run first, since downloadRepo is lateinit.
 */
package com.dalravex.readinggate.viewmodel

import com.dalravex.readinggate.common.BaseViewModelImpl
import com.dalravex.readinggate.model.BookDownload
import com.dalravex.readinggate.model.BookInfoBase
import com.dalravex.readinggate.repository.BookDownloadRepository
import com.dalravex.readinggate.repository.RepositoryFactory
import com.dalravex.readinggate.legacy.common.Logg
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.ArrayList

class BookDownloadVMImpl : BaseViewModelImpl(), BookDownloadVM {

    private lateinit var downloadRepo : BookDownloadRepository

    /**
     * Pending downloads in FIFO order; next() takes from index 0, and entries are matched by
     * levelName, not identity.
     */
    private var queue = ArrayList<BookDownload>()

    /**
     * Emits each queued book as its download starts, before any progress for it arrives on
     * currentDownloadItemState.
     */
    override var currentDownloadItemTarget : BehaviorSubject<BookDownload> = BehaviorSubject.create<BookDownload>()
    override var currentDownloadItemState : BehaviorSubject<BookDownload> = BehaviorSubject.create<BookDownload>()
    override var immediatelyDownloadItemState : BehaviorSubject<BookDownload> = BehaviorSubject.create<BookDownload>()

    /**
     * Book the queue is downloading; next() sets it to null before deciding, and addDownloadBook
     * treats null as idle and calls next().
     */
    private var mCurrentDownloadItem : BookDownload? = null
    private var mImmediatelyDownloadItem : BookDownload? = null
    private var currentDownloadDisposable : Disposable? = null
    private var immediatelyDownloadDisposable : Disposable? = null

    override fun initialize() {
        downloadRepo = RepositoryFactory.bookDownloadRepository
    }

    override fun addDownloadBook(item: BookInfoBase) : BookInfoBase{
        var isFind = false
        // Reuses the book's existing BookDownload, or wraps the book in a new one.
        var bookDownload : BookDownload? = item.download?: BookDownload(item)

        // The live object replaces the local one, so the item shows real progress; adding the
        // downloading book again leaves the queue unchanged.
        if(mCurrentDownloadItem?.levelName == bookDownload!!.levelName) {
            bookDownload = mCurrentDownloadItem
            isFind = true
        }

        if (!isFind) {
            for (t in queue) {
                if (t.levelName == bookDownload!!.levelName) {
                    bookDownload = t
                    isFind = true
                    break
                }
            }
        }

        // A book already current or queued is never queued twice, and a completed book is marked
        // STATE_COMPLETED without being queued.
        if( !isFind && checkDownloadableItem(bookDownload!!) ){
            // Reached only when checkDownloadableItem just set STATE_DOWNLOADABLE; an untracked
            // item already marked queued, downloading or completed is neither queued nor changed.
            if(downloadRepo.isDownloadCompleted(bookDownload)){
                // completed
                bookDownload.state = BookDownload.STATE_COMPLETED
            }else{
                // queued
                bookDownload.state = BookDownload.STATE_ADDED_QUEUE
                queue.add(bookDownload)
            }
        }
        item.download = bookDownload

        if(mCurrentDownloadItem == null ){
            next()
        }
        return item
    }

    /**
     * Only removes a queued book; the book currently downloading keeps going, and an untracked
     * book keeps its state.
     */
    override fun cancelDownloadBook(item: BookInfoBase) : BookInfoBase{
        var bookDownload = item.download?: BookDownload(item)

        for (t in queue) {
            if (t.levelName == bookDownload.levelName) {
                queue.remove(t)
                // Clearing STATE_ADDED_QUEUE first is required, because checkDownloadableItem
                // leaves queued states untouched.
                bookDownload.state = BookDownload.STATE_CANT_DOWNLOAD
                // The reset state is re-evaluated here, so it ends as STATE_CANT_DOWNLOAD,
                // STATE_DOWNLOADABLE or STATE_COMPLETED.
                checkDownloadableItem(bookDownload)
                break
            }
        }

        item.download = bookDownload
        return item
    }

    /**
     * Like addDownloadBook's lookup but never queues or starts anything: it only shares the
     * tracked object with the item and refreshes its state.
     */
    override fun mergeDownloadBook(item: BookInfoBase) : BookInfoBase{
        var find = false
        var bookDownload : BookDownload? = item.download?: BookDownload(item)

        if(mCurrentDownloadItem?.levelName == bookDownload!!.levelName){
            bookDownload = mCurrentDownloadItem
            find = true
        }

        if (!find) {
            for (t in queue) {
                if (t.levelName == bookDownload?.levelName) {
                    bookDownload = t
                    break
                }
            }
        }

        // A queued book keeps STATE_ADDED_QUEUE; an untracked book not already queued, downloading
        // or completed is re-evaluated against the repository.
        checkDownloadableItem(bookDownload!!)
        item.download = bookDownload

        return item
    }

    override fun mergeListDownloadBooks(items: ArrayList<out BookInfoBase>) {
        items.map { mergeDownloadBook(it) }
    }

    override fun immediatelyDownloadBook(item: BookInfoBase) : BookInfoBase{
        var bookDownload = item.download
        if(bookDownload == null) {
            bookDownload = BookDownload(item)
            item.download = bookDownload
        }
        // Matches only the one immediate download in flight; it is cleared on error or completion,
        // so the same book can be requested again afterwards.
        val isFind = mImmediatelyDownloadItem != null && mImmediatelyDownloadItem?.levelName == item.levelName

        if( !isFind) {
            // STATE_ADDED_QUEUE here is only a label; the book never enters the queue.
            if (checkDownloadableItem(bookDownload!!)) {
                if( downloadRepo.isDownloadCompleted(bookDownload) ) {
                    bookDownload!!.state = BookDownload.STATE_COMPLETED
                }else{
                    bookDownload!!.state = BookDownload.STATE_ADDED_QUEUE
                }
            }
            item.download = bookDownload
            mImmediatelyDownloadItem = bookDownload

            immediatelyDownloadItemState.onNext(bookDownload!!)
            // Only one immediate download runs: asking for a different book disposes the previous
            // subscription, leaving that book's last published state as it was.
            if(immediatelyDownloadDisposable != null && !immediatelyDownloadDisposable!!.isDisposed){
                immediatelyDownloadDisposable!!.dispose()
            }

            immediatelyDownloadDisposable = downloadRepo.download(bookDownload!!, true)
                    .subscribe( { data ->
                        immediatelyDownloadItemState.onNext(data.data!!)
                    }, { err ->
                        // failed
                        item.download?.run{
                            // On failure the book is marked STATE_ERROR, published, and the slot
                            // freed for another request.
                            state = BookDownload.STATE_ERROR
                        }
                        item.download?.run{
                            immediatelyDownloadItemState.onNext(item.download!!)
                        }
                        mImmediatelyDownloadItem = null
                    } ,{
                        item.download?.run{
                            state = BookDownload.STATE_COMPLETED
                        }

                        item.download?.run{
                            immediatelyDownloadItemState.onNext(item.download!!)
                        }

                        mImmediatelyDownloadItem = null
                    }
                    )
        }

        return item
    }

    override fun clearDownloadedResource(): Observable<Boolean> {
        // Runs the reset on the io scheduler and delivers its Boolean on the main thread.
        return downloadRepo.resetBookContents()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }


    // Refreshes the item's state; true when it can be downloaded and is not yet complete
    private fun checkDownloadableItem(item: BookDownload) : Boolean {
        Logg.d(" wii check", "Check DOWNLOAD : "+item.levelName)
        // Queued, downloading and completed states are kept as they are, and any other state is
        // recomputed from the repository.
        if (!(item.state == BookDownload.STATE_ADDED_QUEUE || item.state == BookDownload.STATE_DOWNLOADING || item.state == BookDownload.STATE_COMPLETED) ) {
            // E.g. a STATE_ERROR book the repository finds downloadable but not stored becomes
            // STATE_DOWNLOADABLE (returns true); if stored, STATE_COMPLETED (returns false).
            val isDownloadable = downloadRepo.isDownloadable(item)
            if (isDownloadable) {
                item.state = BookDownload.STATE_DOWNLOADABLE
            } else {
                item.state = BookDownload.STATE_CANT_DOWNLOAD
            }
            if (item.state == BookDownload.STATE_DOWNLOADABLE) {
                val isDownload = downloadRepo.isDownloadCompleted(item)
                if (isDownload) {
                    item.state = BookDownload.STATE_COMPLETED
                }
            }
        }
        return item.state == BookDownload.STATE_DOWNLOADABLE
    }


    @Synchronized
    private fun next(){
        mCurrentDownloadItem = null
        // a download still in progress keeps the queue waiting
        if(currentDownloadDisposable != null && !(currentDownloadDisposable?.isDisposed ?: false)) return

        if(queue.size > 0){
            currentDownloadDisposable?.dispose()
            val item = queue[0]
            queue.removeAt(0)
            startDownload(item)
        }
    }

    @Synchronized
    private fun startDownload(item : BookDownload) {
        Logg.d(" wii check", "START #@# : "+item.levelName)
        mCurrentDownloadItem = item
        // Announcing the target before subscribing lets observers know which book the coming
        // progress belongs to.
        this.currentDownloadItemTarget.onNext(mCurrentDownloadItem!! )
        currentDownloadDisposable = downloadRepo.download(item, false)
                .subscribe(
                        {data ->
                            this.currentDownloadItemState.onNext(data.data!!)
                        },
                        {error ->
                            next()
                        },
                        {
                            next()
                        })

    }

}
