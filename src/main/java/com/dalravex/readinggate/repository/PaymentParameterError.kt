/*
 * Gives a payment stream that fails at once without making any request. It emits one RGResult with
 * code "199999", a message and state FAIL, then completes.
 */
package com.dalravex.readinggate.repository

import com.dalravex.readinggate.repository.core.RGResult
import com.dalravex.readinggate.repository.core.State

import io.reactivex.Observable

import java.util.concurrent.Callable

object PaymentParameterError : Callable<Observable<RGResult<Void?>?>?> {
    override fun call(): Observable<RGResult<Void?>?>? {
        // A new holder is built on each call(), so no mutated instance is shared between callers.
        val ret: RGResult<Void?> = RGResult.create(null)
        ret.result.code = "199999"
        ret.result.message = "Parameter error"
        ret.state = State.FAIL
        // No loading item is emitted first, unlike the request-based callables.
        return Observable.just(ret)
    }
}
