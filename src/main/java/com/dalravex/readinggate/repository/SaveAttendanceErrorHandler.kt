/*
 * Error branch of the attendance save: it converts the Throwable into a result item through the
 * repository's error wrapper.
 */
package com.dalravex.readinggate.repository

import com.dalravex.readinggate.repository.core.RGResult

import io.reactivex.functions.Function

class SaveAttendanceErrorHandler(val owner: SaveAttendanceCallable, val ret: RGResult<Void?>) : Function<Throwable, RGResult<Void?>?> {
    override fun apply(it: Throwable): RGResult<Void?>? {
        return owner.repository.wrapErrorResult(ret, it)
    }

}
