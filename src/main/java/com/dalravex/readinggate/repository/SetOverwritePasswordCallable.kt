/*
 * Asks the API to overwrite the password, returning an Observable that starts with a loading
 * RGResult and then yields the wrapped response or error.
 */
package com.dalravex.readinggate.repository

import com.dalravex.readinggate.repository.core.RGResult

import io.reactivex.Observable

import java.util.concurrent.Callable

class SetOverwritePasswordCallable(private val impl: UserRepositoryImpl, val sData: String, val newPassword: String) : Callable<Observable<*>> {
    override fun call(): Observable<*> {

        // Each call() creates one STANDBY result and hands it to both wrap methods, whichever path
        // runs.
        val result = RGResult.create<Void?>(null)
        val req = impl.client.service.requestOverwritePassword(sData, newPassword)

        return req.map { response -> impl.wrapAPIResponse(result, response) }
                .onErrorReturn { err -> impl.wrapErrorResult(result, err) }
                .startWith(RGResult.createLoading(null))

    }
}
