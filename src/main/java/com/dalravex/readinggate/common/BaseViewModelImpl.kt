/*
 * Base view model that owns the subscriptions and subjects a subclass registers, and tears them
 * down in destroy. destroy also removes this instance from the ViewModelFactory singleton, so the
 * next lookup builds a fresh one. The checkFailed overloads turn an RGResult whose state is FAIL
 * into false, and can publish it on the shared ErrorHandler.error stream.
 */
package com.dalravex.readinggate.common

import com.dalravex.readinggate.repository.ErrorHandler
import com.dalravex.readinggate.repository.core.RGResult
import com.dalravex.readinggate.repository.core.State
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.Subject

abstract class BaseViewModelImpl : BaseViewModel {

    /**
     * Set only by ViewModelFactory.create. When it is present, destroy removes only the entry
     * keyed by class name plus "#" and this key, not every entry holding this instance.
     */
    private var customKey: String? = null
    private val arrDisposables = ArrayList<Disposable>()
    private val arrSubjects = ArrayList<Subject<*>>()
    protected var error: Subject<ErrorHandler.ErrorResult> = ErrorHandler.error

    internal fun setCustomKey(key: String) {
        this.customKey = key
    }

    override fun destroy() {

        val factory = ViewModelFactory.getInstance()
        if (customKey == null) {
            factory.remove(this)
        } else {
            factory.remove(this, customKey)
        }

        for (disposable in arrDisposables) {
            disposable.dispose()
        }
        arrDisposables.clear()

        for (subject in arrSubjects) {
            subject.onComplete()
        }
        arrSubjects.clear()
    }

    /**
     * 반드시 [addSubject]를 통해 구독 대상 [Subject]를 등록해 주어야 합니다.
     */
    protected fun addSubject(subject: Subject<*>) {
        arrSubjects.add(subject)
    }

    protected fun on(disposable: Disposable): Boolean {
        return arrDisposables.add(disposable)
    }

    protected open fun checkFailed(response: RGResult<*>): Boolean {
        // With no tag, skipError is true, so a failure returns false without being published.
        return checkFailed(response, null, true)
    }


    protected open fun checkFailed(response: RGResult<*>, tag: String?): Boolean {

        return checkFailed(response, tag, false)
    }

    /**
     * Returns true unless state is FAIL. A failure is posted to error with the raw result and tag
     * only when skipError is false, so only the tagged overloads can reach a fragment's error
     * filter.
     */
    protected open fun checkFailed(response: RGResult<*>, tag: String?, skipError: Boolean): Boolean {

        if (response.state === State.FAIL) {
            if (!skipError) {
                error.onNext(ErrorHandler.ErrorResult(response.result, tag))
            }
            return false
        }

        return true
    }

}
