package com.dalravex.readinggate.common

/**
 * Primary entrance for your view models.
 * Every other specific view models should inherit this class so that
 * they inherits common methods [initialize], [destroy].
 */
interface BaseViewModel {

    /** Init method */
    fun initialize()

    /** Clear { @link Disposable }s and any others which make resource leaks */
    fun destroy()

}
