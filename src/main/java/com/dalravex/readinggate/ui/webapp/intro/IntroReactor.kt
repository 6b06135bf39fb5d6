/*
 * Drives the intro screen: each Action call subscribes to a WebAppVM stream and pushes its outcome
 * into a State subject that the view listens to. The launch check is held until at least 1200 ms
 * have passed. The urgent-message check either shows a message or starts the web app. The download
 * call forwards only the first download result. That subscription is kept in a field so a repeat
 * call or finish() can dispose it, while the other subscriptions are handed to on().
 */
package com.dalravex.readinggate.ui.webapp.intro

import com.dalravex.readinggate.common.BaseViewReactor
import com.dalravex.readinggate.common.ViewModelFactory
import com.dalravex.readinggate.viewmodel.WebAppVM

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

class IntroReactor : BaseViewReactor(), IntroView {
    // dispose
    var downloadDispose: Disposable? = null
    /**
     * The !! throws at construction if the factory returns null.
     */
    private val webAppVM: WebAppVM =
        ViewModelFactory.getInstance().get<WebAppVM>(WebAppVM::class.java)!! as WebAppVM
    private val myState: IntroView.State
    private val myAction: Action
    override val state: IntroView.State
        get() {
            return myState
        }

    override val action: IntroView.Action
        get() {
            return myAction
        }

    override fun getErrorFilter(): ArrayList<String> {
        val filterList: ArrayList<String> = ArrayList<String>()
        filterList.add("getAppLaunch()")
        return filterList
    }

    override fun finish() {
        super.finish()
        if (downloadDispose != null) {
            downloadDispose!!.dispose()
        }
    }

    init {
        myState = IntroView.State()
        myAction = Action()
    }

    inner class Action : IntroView.Action {
        override fun getDownloadWebApp() {
            // Dropping an earlier subscription keeps a repeated call from leaving two listeners on
            // downloadState.
            if (downloadDispose != null) {
                downloadDispose!!.dispose()
            }
            downloadDispose =
                webAppVM.downloadState.subscribe(Consumer { downloadState ->
                    state.isWebAppUpdateSuccess.onNext(downloadState.isSuccess)

                    // Disposes itself after the first emission, so only one download result
                    // reaches isWebAppUpdateSuccess.
                    downloadDispose?.dispose()
                })
            // Raised only after the listener above is attached.
            state.webAppResourceUpdate.onNext(true)
        }

        override fun getAppLaunch(appVer: String) {
            webAppVM.appVer = appVer
            // zip pairs the single timer tick with the launch result, so it fires at the later of
            // the two: a reply after 300 ms is delivered at 1200 ms, and one after 2000 ms is
            // delivered at 2000 ms.
            val disposable = Observable.zip(
                Observable.timer(1200, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()),
                webAppVM.getAppLaunch(),
                BiFunction { _: Long, it: WebAppVM.AppUpdate -> it })
                .subscribe(Consumer { appUpdate: WebAppVM.AppUpdate ->
                    when (appUpdate.value) {
                        // Other codes emit nothing.
                        WebAppVM.AppUpdate.isRequired -> state.isAppUpdateRequired.onNext(true)
                        WebAppVM.AppUpdate.isRecommended -> state.isAppUpdateRecommended.onNext(true)
                        WebAppVM.AppUpdate.isUptodate -> state.isAppUpdateUptodate.onNext(true)
                        WebAppVM.AppUpdate.isWebAppUpdate -> state.isWebAppUpdate.onNext(true)
                    }
                })
            on(disposable)
        }

        override fun getGlobalUrgentMessage() {
            val disposable = webAppVM.getGlobalUrgentMessage().subscribe {
                // Each emission raises exactly one of the two subjects, never both.
                if (!it.isNull()) {
                    state.globalUrgentMessage.onNext(it)
                } else {
                    state.startWebApp.onNext(true)
                }
            }
            on(disposable)
        }
    }
}
