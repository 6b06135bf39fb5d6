/*
 * Builds the observables for reading and saving the user's level goal settings. Each pairs a
 * service request with a response mapper and an error function, and emits a loading item first.
 * Reading uses GoalSettingMapper and GoalSettingErrorMapper. Saving hands itself to
 * SaveGoalSettingMapper and GoalSettingErrorHandler, which is why its repository is a public
 * property.
 */
package com.dalravex.readinggate.repository

import com.dalravex.readinggate.model.webservice.LevelSettingResult
import com.dalravex.readinggate.model.webservice.UserStudyLevel
import com.dalravex.readinggate.repository.core.RGResult

import io.reactivex.Observable

import java.util.concurrent.Callable

class GoalSettingCallable(private val repository: UserRepositoryImpl, private val sData: String) : Callable<Observable<*>> {

    override fun call(): Observable<*> {
        val result = RGResult.create<LevelSettingResult>(null)
        return repository.client.service.requestGetLevelSetting(sData)
            .map(GoalSettingMapper(repository, result))
            .onErrorReturn(GoalSettingErrorMapper(repository, result))
            .startWith(RGResult.createLoading(data = null))
    }
}

class SaveGoalSettingCallable(val repository: UserRepositoryImpl, private val sData: String, private val levelName: String, private val book: Int, private val point: Float, private val type: String) : Callable<Observable<RGResult<UserStudyLevel>?>?> {
    override fun call(): Observable<RGResult<UserStudyLevel>?>? {
        val ret: RGResult<UserStudyLevel> = RGResult.create(null)
        // book and point are sent as text: book 10 becomes "10", point 2.5f becomes "2.5" and
        // point 3f becomes "3.0".
        return repository.client.service.requestSaveDailyLearningInfo(sData, levelName, book.toString(), point.toString(), type)
                .map(SaveGoalSettingMapper(this, ret))
                .onErrorReturn(GoalSettingErrorHandler(this, ret))
                .startWith(RGResult.createLoading<UserStudyLevel>(null))
    }

}
