/*
 * Maps goal-settings responses. GoalSettingMapper combines the two arrays of a read into one
 * LevelSettingResult. SaveGoalSettingMapper passes a save response straight to the repository's
 * wrapper, which it reaches through the callable that owns it.
 */
package com.dalravex.readinggate.repository

import com.dalravex.readinggate.model.webservice.LevelSettingResult
import com.dalravex.readinggate.model.webservice.UserStudyLevel
import com.dalravex.readinggate.model.webservice.base.RGDataArray1Response
import com.dalravex.readinggate.model.webservice.base.RGDataArray2Response
import com.dalravex.readinggate.repository.core.RGResult
import com.dalravex.readinggate.repository.core.State

import io.reactivex.functions.Function

class GoalSettingMapper (private val repository: UserRepositoryImpl, private val result: RGResult<LevelSettingResult>) :
    Function<RGDataArray2Response<UserStudyLevel, LevelSettingResult.LevelTestResult>, RGResult<LevelSettingResult>> {

    override fun apply(t: RGDataArray2Response<UserStudyLevel, LevelSettingResult.LevelTestResult>): RGResult<LevelSettingResult> {
        // Runs before the state check, so the check sees what it leaves on result.
        repository.wrapAPIResponse(result, t)
        val ret = LevelSettingResult().apply {
            // result.data is assigned only on SUCCESS; on any other state it is left as it was.
            // The English-experience mapper, by contrast, always assigns it.
            if (result.state == State.SUCCESS) {
                // userStudyLevel takes the array t.datas, while userLevelTest takes t.data1 as it
                // stands.
                userStudyLevel = t.datas
                userLevelTest = t.data1
                result.data = this
            }
        }
        return result
    }
}

class SaveGoalSettingMapper(val owner: SaveGoalSettingCallable, val ret: RGResult<UserStudyLevel>) : Function<RGDataArray1Response<UserStudyLevel>, RGResult<UserStudyLevel>?> {
    override fun apply(t: RGDataArray1Response<UserStudyLevel>): RGResult<UserStudyLevel>? {
        // Whatever wrapAPIResponse returns, including null, is emitted unchanged.
        return owner.repository.wrapAPIResponse(ret, t)
    }

}
