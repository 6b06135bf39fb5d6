/*
 * Changes the push-receive setting for one device; call() returns an Observable that emits a
 * loading RGResult, then the response or error wrapped by UserRepositoryImpl.
 */
package com.dalravex.readinggate.repository

import com.dalravex.readinggate.repository.core.RGResult

import io.reactivex.Observable

import java.util.concurrent.Callable

class UpdateSettingPushReceiveCallable(private val impl : UserRepositoryImpl, private val sData : String, private val deviceId : String, private val isPush : String) : Callable<Observable<*>> {
    override fun call(): Observable<*> {

        val result = RGResult.create<Void?>(null)
        // isPush is forwarded exactly as the String given to the constructor.
        val request = impl.client.service.requestChangePush(sData, deviceId, isPush)

        return request
                .map { response -> impl.wrapAPIResponse(result, response) }
                .onErrorReturn { throwable -> impl.wrapErrorResult(result, throwable) }
                .startWith (RGResult.createLoading(null))
    }
}
