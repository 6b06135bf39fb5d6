/*
 * Replaces an error from the level-test study info request with an RGResult from wrapErrorResult,
 * so subscribers receive a final item rather than an error signal.
 */
package com.dalravex.readinggate.repository

import com.dalravex.readinggate.model.webservice.LevelTestStudyInfo
import com.dalravex.readinggate.repository.core.RGResult

import io.reactivex.functions.Function

class LevelTestStudyInfoErrorMapper(private val repository: UserRepositoryImpl, private val result: RGResult<LevelTestStudyInfo>) :
    Function<Throwable, RGResult<LevelTestStudyInfo>> {
    override fun apply(it: Throwable): RGResult<LevelTestStudyInfo> {
        return repository.wrapErrorResult<LevelTestStudyInfo>(result, it)
    }
}
