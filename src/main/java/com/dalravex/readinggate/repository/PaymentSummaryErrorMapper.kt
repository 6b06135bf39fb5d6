/*
 * Turns a failed payment summary request into an RGResult through wrapErrorResult, so the stream
 * finishes with that item.
 */
package com.dalravex.readinggate.repository

import com.dalravex.readinggate.model.webservice.PaymentSummary
import com.dalravex.readinggate.repository.core.RGResult

import io.reactivex.functions.Function

class PaymentSummaryErrorMapper(private val repository: UserRepositoryImpl, private val result: RGResult<PaymentSummary>) :
    Function<Throwable, RGResult<PaymentSummary>> {
    override fun apply(it: Throwable): RGResult<PaymentSummary> {
        return repository.wrapErrorResult<PaymentSummary>(result, it)
    }
}
