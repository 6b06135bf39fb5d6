/*
 * Maps the payment summary response into the shared result by handing it to wrapAPIResponse and
 * returning what that gives back, without checking the state here.
 */
package com.dalravex.readinggate.repository

import com.dalravex.readinggate.model.webservice.PaymentSummary
import com.dalravex.readinggate.model.webservice.base.RGDataArray1Response
import com.dalravex.readinggate.repository.core.RGResult

import io.reactivex.functions.Function

class PaymentSummaryMapper(private val repository: UserRepositoryImpl, private val result: RGResult<PaymentSummary>) :
    Function<RGDataArray1Response<PaymentSummary>, RGResult<PaymentSummary>> {

    override fun apply(t: RGDataArray1Response<PaymentSummary>): RGResult<PaymentSummary> {
        return repository.wrapAPIResponse(result, t)
    }
}
