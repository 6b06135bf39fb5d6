/*
 * Builds the password-change stream: the service response is wrapped into an RGResult, a thrown
 * error becomes a result item instead of onError, and a loading result is emitted before either.
 */
package com.dalravex.readinggate.repository

import com.dalravex.readinggate.repository.core.RGResult

import io.reactivex.Observable

import java.util.concurrent.Callable

class ChangePasswordCallable(val repository: UserRepositoryImpl, private val sData: String, private val oldPassword: String?, private val newPassword: String?) : Callable<Observable<RGResult<Void?>?>?> {
    override fun call(): Observable<RGResult<Void?>?>? {
        // A new holder is made for each call() and handed to both the mapper and the error
        // handler, so whichever branch runs fills this same object.
        val ret: RGResult<Void?> = RGResult.create(null)
        return repository.client.service.requestChangePassword(sData, oldPassword, newPassword)
                .map(ChangePasswordMapper(this, ret))
                .onErrorReturn(ChangePasswordErrorHandler(this, ret))
                .startWith(RGResult.createLoading<Void?>(null))
    }

}
