/*
 * Success branch of the payment stream: it turns the Void array response into the holder it shares
 * with PaymentErrorHandler.
 */
package com.dalravex.readinggate.repository

import com.dalravex.readinggate.model.webservice.base.RGDataArray1Response
import com.dalravex.readinggate.repository.core.RGResult

import io.reactivex.functions.Function

class PaymentMapper(val owner: PaymentCallable, val ret: RGResult<Void?>) : Function<RGDataArray1Response<Void>, RGResult<Void?>?> {
    override fun apply(t: RGDataArray1Response<Void>): RGResult<Void?>? {
        return owner.repository.wrapAPIResponse(ret, t)
    }

}
