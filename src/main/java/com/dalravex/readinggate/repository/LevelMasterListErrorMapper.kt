/*
 * Turns a failed level-master request into an RGResult of the list type, so the stream ends on an
 * item rather than an error; the type argument of wrapErrorResult is inferred from result.
 */
package com.dalravex.readinggate.repository

import com.dalravex.readinggate.model.webservice.LevelMasterItem
import com.dalravex.readinggate.repository.core.RGResult

import io.reactivex.functions.Function

class LevelMasterListErrorMapper(private val repository: UserRepositoryImpl, private val result: RGResult<java.util.ArrayList<LevelMasterItem>>) :
    Function<Throwable, RGResult<java.util.ArrayList<LevelMasterItem>>> {
    override fun apply(it: Throwable): RGResult<java.util.ArrayList<LevelMasterItem>> {
        return repository.wrapErrorResult(result, it)
    }
}
