/*
 * Exposes the app's startup work as RxJava Observables of RGResult: fetching the intro and urgent
 * message, reading the push token, installing, resetting and versioning web app resources, copying
 * e-book resources, and registering the push token. Every method except checkTokenSaved uses the
 * same pattern. It defers its source until subscription, emits a loading result first, then maps
 * the value or the error into a fresh RGResult through the BaseRepository helpers. checkTokenSaved
 * has no defer and no loading emission. It checks the stored token record against the current
 * token and app version, and registers with the server only when that check fails, updating
 * Session and the preference store.
 */
package com.dalravex.readinggate.repository

import com.dalravex.readinggate.model.preference.AppPushToken
import com.dalravex.readinggate.model.webapp.WebAppResourceVersion
import com.dalravex.readinggate.model.webservice.Intro
import com.dalravex.readinggate.model.webservice.UrgentMessage
import com.dalravex.readinggate.repository.core.RGResult
import com.dalravex.readinggate.repository.core.State
import com.dalravex.readinggate.repository.store.preference.PreferenceStore
import com.dalravex.readinggate.repository.store.task.CopyBookResourceTask
import com.dalravex.readinggate.repository.store.task.FirebaseTokenTask
import com.dalravex.readinggate.repository.store.task.ResourceVersionTask
import com.dalravex.readinggate.repository.store.task.WebAppInstallTask
import com.dalravex.readinggate.repository.webservice.ReadinggateApiClient

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

/**
 * The client is declared var, and every method reads it only when its chain runs, so a replacement
 * client is used by later subscriptions.
 */
class AppIntroRepositoryImpl(
        var client : ReadinggateApiClient,
        val preference : PreferenceStore,
        val firebaseTask: FirebaseTokenTask,
        val copyBookResourceTask: CopyBookResourceTask,
        val webAppInstallTask: WebAppInstallTask,
        val resourceVersionTask: ResourceVersionTask) : BaseRepository(), AppIntroRepository {

    /**
     * Server responses go through wrapAPIResponse, while local task values further down go through
     * wrapSuccess.
     */
    override fun getIntro(): Observable<RGResult<Intro>> {

        return Observable.defer {
            // One result object per subscription is handed to both the success mapping and the
            // error mapping of that subscription.
            val result = RGResult.create<Intro>(null)
            client.service.requestIntro()
                    .map { wrapAPIResponse(result, it) }
                    .onErrorReturn { wrapErrorResult(result, it) }
                    .startWith(RGResult.createLoading<Intro>(null))
        }
    }

    /**
     * A subscriber first receives a loading result, then one result holding the token or the
     * error.
     */
    override fun getFcmPushToken(): Observable<RGResult<String>> {
        return Observable.defer {
            val result = RGResult.create<String>(null)
            firebaseTask.token
                    .map { wrapSuccess(result, it) }
                    .onErrorReturn{ wrapErrorResult(result, it)}
                    .startWith(RGResult.createLoading<String>(null))
        }
    }

    override fun getWebAppResourceInstall(): Observable<RGResult<Boolean>> {
        return Observable.defer {
            val result = RGResult.create<Boolean>(null)
            // init() drives installation; getWebAppResourceClean below uses reset() on the same
            // task.
            webAppInstallTask.init()
                    .map { wrapSuccess(result, it) }
                    .onErrorReturn{ wrapErrorResult(result, it) }
                    .startWith(RGResult.createLoading<Boolean>(null))
        }
    }

    override fun getWebAppResourceClean(): Observable<RGResult<Boolean>> {
        return Observable.defer {
            val result = RGResult.create<Boolean>(null)
            webAppInstallTask.reset()
                    .map { wrapSuccess(result, it) }
                    .onErrorReturn{ wrapErrorResult(result, it) }
                    .startWith(RGResult.createLoading<Boolean>(null))
        }
    }

    override fun getWebAppResourceVersion(): Observable<RGResult<WebAppResourceVersion>> {
        return Observable.defer {
            val result =RGResult.create<WebAppResourceVersion>(null)
            // read() and write() below go through the same task, so both methods report through
            // that task's own Observables.
            resourceVersionTask.read()
                    .map { wrapSuccess(result, it) }
                    .onErrorReturn{ wrapErrorResult(result, it) }
                    .startWith(RGResult.createLoading<WebAppResourceVersion>(null))
        }
    }

    override fun setWebAppResourceVersion(webAppResVer: WebAppResourceVersion): Observable<RGResult<Boolean>> {
        return Observable.defer {
            val result =RGResult.create<Boolean>(null)
            resourceVersionTask.write(webAppResVer)
                    .map { wrapSuccess(result, it) }
                    .onErrorReturn{ wrapErrorResult(result, it) }
                    .startWith(RGResult.createLoading<Boolean>(null))
        }
    }

    override fun checkCopyEBookResource(): Observable<RGResult<Boolean>> {
        // This result is created inside defer, so each subscription to the returned Observable
        // writes into its own object.
        return Observable.defer{
            val result = RGResult.create<Boolean>(null)
            copyBookResourceTask.observable()
                    .map {
                        // Both branches fill the shared result, and the result object itself is
                        // emitted. For example, if the task emits false, wrapFailPreferenceNull
                        // fills it and that same object goes downstream.
                        if(it)
                            wrapSuccess(result, true)
                        else
                            wrapFailPreferenceNull(result)
                        result
                    }
                    .onErrorReturn{ wrapErrorResult(result, it)}
                    .startWith(RGResult.createLoading<Boolean>(null))
        }

    }

    /**
     * App TokenId Validate 체크
     */
    override fun checkTokenSaved(appVersion: String): Observable<RGResult<Boolean>> {

        // Unlike the other methods, this chain starts from the token Observable at call time and
        // never emits a loading result.
        return firebaseTask.token
                .map { token ->
                    val appTokenInfo = preference.getAppTokenInfo()
                    // The current app version and token are applied to the stored record before
                    // its isValidateToken flag is read.
                    appTokenInfo.setValidateToken(appVersion, token)
                    appTokenInfo
                }
                .flatMap {
                    //유효한 토큰
                    if(it.isValidateToken) {
                        // A missing device id is stored in Session as an empty string.
                        Session.deviceId = it.deviceId ?: ""
                        return@flatMap Observable.just(RGResult.createSuccess(it))

                    } else { //토큰유효하지 않다

                        val map = HashMap<String, String>()
                        // The !! assumes setValidateToken left both fields non-null. A null throws
                        // here, and with no outer onErrorReturn the stream ends with that error.
                        map.put("AppVer", it.appVersion!!)  //새로운 버젼
                        map.put("AppToken", it.token!!)      //새롭게 생성된 token
                        map.put("AppOs", "A")
                        map.put("AppBuildType", "D")

                        // The save request is subscribed on the io scheduler.
                        client.service.requestPushTokenSave(map)
                                .subscribeOn(Schedulers.io())
                                .map {
                                    val result = RGResult.create<AppPushToken>(null)
                                    // Only result code "0" fills and persists the token. Any other
                                    // code, or a missing result, leaves the freshly created result
                                    // as it is.
                                    if(it.result != null && it.result!!.code == "0") {
                                        // The version and token come from the values just sent,
                                        // the device id from the response, and the record is
                                        // marked valid.
                                        val token = AppPushToken(map["AppVer"]!!, map["AppToken"]!!, it.data?.deviceId, true)
                                        Session.deviceId = token.deviceId ?: ""
                                        result.result.code = it.result!!.code
                                        result.result.message = it.result!!.message
                                        result.data = token
                                        result.state = State.SUCCESS

                                        preference.saveAppTokenInfo(token)
                                    }
                                    result
                                }
                                .onErrorReturn { wrapErrorResult(RGResult.create<AppPushToken>(null), it) }
                    }
                }
                .map {
                    // The outer result is always built with createSuccess, and the outcome travels
                    // only in its Boolean data. For example, a valid stored token yields a success
                    // result holding isSuccess of the inner success result.
                    if(it.isSuccess)
                        preference.saveAppTokenInfo(it.data!!)
                    RGResult.createSuccess(it.isSuccess)
                }
    }

    /**
     * The intro pattern is repeated here for the urgent message request.
     */
    override fun getGlobalUrgentMessage(): Observable<RGResult<UrgentMessage>> {
        return Observable.defer {
            val result = RGResult.create<UrgentMessage>(null)
            client.service.requestUrgentMessage()
                    .map { wrapAPIResponse(result, it) }
                    .onErrorReturn{ wrapErrorResult(result, it)}
                    .startWith(RGResult.createLoading<UrgentMessage>(null))
        }
    }
}
