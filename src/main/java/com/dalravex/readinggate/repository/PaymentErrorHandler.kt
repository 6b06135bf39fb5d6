/*
 * Error branch of the payment stream: it passes the Throwable and the shared holder to the
 * repository's error wrapper.
 */
package com.dalravex.readinggate.repository

import com.dalravex.readinggate.repository.core.RGResult

import io.reactivex.functions.Function

class PaymentErrorHandler(val owner: PaymentCallable, val ret: RGResult<Void?>) : Function<Throwable, RGResult<Void?>?> {
    override fun apply(it: Throwable): RGResult<Void?>? {
        return owner.repository.wrapErrorResult(ret, it)
    }

}
