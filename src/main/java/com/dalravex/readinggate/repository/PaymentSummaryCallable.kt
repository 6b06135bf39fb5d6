/*
 * Builds the observable for the payment summary, which is fetched through requestAppUseInfo; a
 * loading item comes first, then either the mapped response or the error mapper's result.
 */
package com.dalravex.readinggate.repository

import com.dalravex.readinggate.model.webservice.PaymentSummary
import com.dalravex.readinggate.repository.core.RGResult

import io.reactivex.Observable

import java.util.concurrent.Callable

class PaymentSummaryCallable(private val repository: UserRepositoryImpl, private val sData: String) : Callable<Observable<*>> {

    override fun call(): Observable<*> {
        val result = RGResult.create<PaymentSummary>(null)
        return repository.client.service.requestAppUseInfo(sData)
            .map(PaymentSummaryMapper(repository, result))
            .onErrorReturn(PaymentSummaryErrorMapper(repository, result))
            .startWith(RGResult.createLoading(data = null))
    }
}
