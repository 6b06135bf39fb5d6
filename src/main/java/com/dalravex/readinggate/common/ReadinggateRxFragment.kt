/*
 * Fragment base that drives an optional BaseViewReactor through the fragment lifecycle and turns
 * tagged errors from the shared ErrorHandler stream into alerts. The reactor and its error tags
 * are taken in onAttach. The error subscription is opened in onStart and closed in onStop.
 * Subscriptions added through on are cleared on stop and disposed on detach.
 */
package com.dalravex.readinggate.common

import android.content.Context
import android.os.Bundle
import androidx.annotation.CallSuper
import com.dalravex.readinggate.R
import com.dalravex.readinggate.repository.ErrorHandler
import com.dalravex.readinggate.repository.Session
import com.dalravex.readinggate.legacy.common.Logg
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class ReadinggateRxFragment : ReadinggateFragment() {

    private var reactor: BaseViewReactor? = null
    private var errorDisposable : Disposable? = null
    private var errorFilter = ArrayList<String>()
    private lateinit var compositeDisposable: CompositeDisposable


    @CallSuper
    override fun onAttach(context: Context) {
        super.onAttach(context)


        // Recreated on every attach because onDetach disposes it. on must not run before this
        // line, or the lateinit access throws.
        compositeDisposable = CompositeDisposable()
        initReactor()
        errorFilter.clear()
        reactor?.let {
            errorFilter.addAll(it.getErrorFilter())
        }
    }

    @CallSuper
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        reactor?.onCreate()
    }

    @CallSuper
    override fun onStart() {
        super.onStart()

        Logg.i("wii onstart","OnStart!")

        // Keeps one error subscription at a time; onStop nulls it, so each start subscribes again.
        if(errorDisposable == null || errorDisposable!!.isDisposed) {
            errorDisposable = ErrorHandler.error
                    .filter {
                        // Passes an error only when its tag equals one of the reactor's tags, so
                        // with the default empty list nothing gets through.
                        var result = false
                        for(s in errorFilter) {
                            result = (s == it.tag)
                            if(result)
                                break
                        }
                        result
                    }
                    .subscribe { result ->
                Logg.e("wii error", "$this " + result.code)
                onErrorHandle(result)
            }
        }

        reactor?.onStart()

        stateSubscribe()


        if (Session.checkSessionTimeout()) {
            onLogout()
        }
    }



    @CallSuper
    override fun onResume() {
        super.onResume()
        reactor?.onResume()
    }

    @CallSuper
    override fun onPause() {
        super.onPause()
        reactor?.onPause()
    }

    @CallSuper
    override fun onStop() {
        super.onStop()
        reactor?.onStop()

        errorDisposable?.dispose()
        errorDisposable = null
        // clear leaves the container usable for the next onStart, unlike the dispose in onDetach.
        compositeDisposable.clear()
    }

    @CallSuper
    override fun onDetach() {
        super.onDetach()
        reactor?.finish()

        compositeDisposable.dispose()
    }

    protected open fun stateSubscribe() {}

    protected open fun onLogout() {
        Session.logout(applicationContext)
    }

    protected fun initReactor() {
        reactor = initSubscriber()
        reactor?.initialize()
    }

    protected open fun initSubscriber() : BaseViewReactor? {
        return null
    }


    protected open fun onErrorHandle(result: ErrorHandler.ErrorResult) {
        Logg.e("wii ErrorHandle", "!! ERROR : "+result)
        // Code "1100" gives msg_logout. A code longer than four characters, such as "50001", gives
        // the network failure text. Otherwise the server message is shown, or the network text if
        // that message is empty.
        onShowAlert(if(result.code == "1100") {
            getString(R.string.msg_logout)
        } else if(result.code.length > 4) {
            getString(R.string.common_network_fail)
        } else {
            if (result.message == "")
                getString(R.string.common_network_fail)
            else result.message
        })
    }

    protected fun on(disposable: Disposable): Boolean {
        return compositeDisposable.add(disposable)
    }


}
