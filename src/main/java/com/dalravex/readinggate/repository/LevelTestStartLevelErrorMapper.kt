/*
 * Converts a failure of the English-experience save into an RGResult of StartLevelNum through
 * wrapErrorResult, so onErrorReturn emits it as the last item.
 */
package com.dalravex.readinggate.repository

import com.dalravex.readinggate.model.webservice.StartLevelNum
import com.dalravex.readinggate.repository.core.RGResult

import io.reactivex.functions.Function

class LevelTestStartLevelErrorMapper(private val repository: UserRepositoryImpl, private val result: RGResult<StartLevelNum>) :
    Function<Throwable, RGResult<StartLevelNum>> {
    override fun apply(it: Throwable): RGResult<StartLevelNum> {
        return repository.wrapErrorResult<StartLevelNum>(result, it)
    }
}
