/*
 * Error branch of the password-change stream: it passes any upstream Throwable, with the shared
 * holder, to the repository's error wrapper.
 */
package com.dalravex.readinggate.repository

import com.dalravex.readinggate.repository.core.RGResult

import io.reactivex.functions.Function

class ChangePasswordErrorHandler(val owner: ChangePasswordCallable, val ret: RGResult<Void?>) : Function<Throwable, RGResult<Void?>?> {
    override fun apply(it: Throwable): RGResult<Void?>? {
        return owner.repository.wrapErrorResult(ret, it)
    }

}
