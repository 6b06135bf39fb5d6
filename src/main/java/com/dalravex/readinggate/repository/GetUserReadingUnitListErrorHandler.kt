/*
 * Error branch of the reading-unit list stream: it converts a Throwable into a result item through
 * the repository's error wrapper, so the stream does not end in onError.
 */
package com.dalravex.readinggate.repository

import com.dalravex.readinggate.model.webservice.UserReadingUnit
import com.dalravex.readinggate.repository.core.RGResult

import io.reactivex.functions.Function

import java.util.ArrayList

/**
 * The return type is non-null, unlike the Void-based handlers in this package.
 */
class GetUserReadingUnitListErrorHandler(val owner: GetUserReadingUnitListCallable, val ret: RGResult<ArrayList<UserReadingUnit>>) : Function<Throwable, RGResult<ArrayList<UserReadingUnit>>> {
    override fun apply(it: Throwable): RGResult<ArrayList<UserReadingUnit>> {
        return owner.repository.wrapErrorResult(ret, it)
    }

}
