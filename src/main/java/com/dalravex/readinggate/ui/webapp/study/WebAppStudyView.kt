/*
 * Declares the contract between the study fragment and its reactor: State holds the output event
 * streams and Action the input calls.
 */
package com.dalravex.readinggate.ui.webapp.study

import com.dalravex.readinggate.model.BookDownload
import com.dalravex.readinggate.model.webservice.BookInfo

import io.reactivex.subjects.PublishSubject

interface WebAppStudyView {
    val state: State
    val action: Action

    /**
     * PublishSubjects replay nothing, so a subscriber sees only the events emitted after it
     * subscribes.
     */
    class State {
        val downloadState: PublishSubject<BookDownload> = PublishSubject.create()
        val startBookReading: PublishSubject<String> = PublishSubject.create()
        val startPreK: PublishSubject<BookInfo> = PublishSubject.create()
        val startDoDoABC: PublishSubject<BookInfo> = PublishSubject.create()
    }

    interface Action {
        fun requestDownload()

        fun setBookInfoJson(json: String)

        fun start(isNotDownload: Boolean = true)
    }
}
