/*
 * Lifecycle hooks that ReadinggateRxFragment calls alongside its own callbacks. Subclasses
 * register subscriptions through on, and finish disposes each of them when the fragment detaches.
 */
package com.dalravex.readinggate.common

import io.reactivex.disposables.Disposable

/**
 * VM의 초기화, subscribe 처리를 위한 reactor
 */
open class BaseViewReactor {
    private val arrDisposables = ArrayList<Disposable>()
    open fun initialize() {}

    open fun onCreate() {}

    open fun onStart() {}

    open fun onResume() {}

    open fun onPause() {}

    open fun onStop() {}

    open fun finish() {
        for (disposable in arrDisposables) {
            disposable.dispose()
        }
    }

    open fun getErrorFilter() : ArrayList<String> = ArrayList()

    protected fun on(disposable: Disposable): Boolean {
        return arrDisposables.add(disposable)
    }
}
