/*
 * Cancels a level test through the API, returning an Observable that emits a loading RGResult
 * first and then the response or error as wrapped by UserRepositoryImpl.
 */
package com.dalravex.readinggate.repository

import com.dalravex.readinggate.repository.core.RGResult

import io.reactivex.Observable

import java.util.concurrent.Callable

class SetLevelTestCancelCallable(val impl: UserRepositoryImpl, val sData: String, val levelTestId: String) : Callable<Observable<*>> {
    override fun call(): Observable<*> {

        val result = RGResult.create<Void?>(null)
        val req = impl.client.service.requestLevelTestCancel(sData, levelTestId)

        // Because of onErrorReturn, a failed request reaches subscribers as an item rather than as
        // an error.
        return req.map { response -> impl.wrapAPIResponse(result, response) }
                .onErrorReturn { err -> impl.wrapErrorResult(result, err) }
                .startWith(RGResult.createLoading(null))

    }
}
