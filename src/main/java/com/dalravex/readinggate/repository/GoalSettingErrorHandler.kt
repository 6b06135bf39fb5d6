/*
 * Error branch of the goal-setting save: it turns a Throwable into an RGResult<UserStudyLevel> by
 * filling the holder passed in, through the repository's error wrapper.
 */
package com.dalravex.readinggate.repository

import com.dalravex.readinggate.model.webservice.UserStudyLevel
import com.dalravex.readinggate.repository.core.RGResult

import io.reactivex.functions.Function

class GoalSettingErrorHandler(val owner: SaveGoalSettingCallable, val ret: RGResult<UserStudyLevel>) : Function<Throwable, RGResult<UserStudyLevel>?> {
    override fun apply(it: Throwable): RGResult<UserStudyLevel>? {
        // Shares ret with SaveGoalSettingMapper; errors become an item, not onError.
        return owner.repository.wrapErrorResult(ret, it)
    }

}
