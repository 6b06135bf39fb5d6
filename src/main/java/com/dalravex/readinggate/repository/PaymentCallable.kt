/*
 * Builds the payment stream: it sends the receipt, cost, product and month to the service, maps
 * the response or the error into one RGResult, and emits a loading result before it.
 */
package com.dalravex.readinggate.repository

import com.dalravex.readinggate.repository.core.RGResult

import io.reactivex.Observable

import java.util.concurrent.Callable

/**
 * All five string inputs are non-null, and each is forwarded unchanged.
 */
class PaymentCallable(val repository: UserRepositoryImpl, private val sData: String, private val receipt: String, private val cost: String, private val product: String, private val month: String) : Callable<Observable<RGResult<Void?>?>?> {
    override fun call(): Observable<RGResult<Void?>?>? {
        val ret: RGResult<Void?> = RGResult.create(null)
        // The literal "A" is always sent as the second request field, whatever the inputs are.
        return repository.client.service.requestPayment(sData, "A", receipt, cost, product, month)
                .map<RGResult<Void?>?>(PaymentMapper(this, ret))
                // Error handler
                .onErrorReturn(PaymentErrorHandler(this, ret))
                // Loading state emitted first
                .startWith(RGResult.createLoading<Void?>(null))
    }

}
