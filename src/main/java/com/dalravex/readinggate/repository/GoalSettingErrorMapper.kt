/*
 * Maps a failure of the goal-settings read into an RGResult through wrapErrorResult, filling the
 * same holder that GoalSettingMapper fills on a response.
 */
package com.dalravex.readinggate.repository

import com.dalravex.readinggate.model.webservice.LevelSettingResult
import com.dalravex.readinggate.repository.core.RGResult

import io.reactivex.functions.Function

class GoalSettingErrorMapper(private val repository: UserRepositoryImpl, private val result: RGResult<LevelSettingResult>) :
    Function<Throwable, RGResult<LevelSettingResult>> {
    override fun apply(it: Throwable): RGResult<LevelSettingResult> {
        return repository.wrapErrorResult<LevelSettingResult>(result, it)
    }
}
