package com.dalravex.readinggate.repository

import com.dalravex.readinggate.model.webservice.LevelSettingResult
import com.dalravex.readinggate.repository.core.RGResult

import io.reactivex.Observable

import java.util.concurrent.Callable

class GoalSettingCallable(private val repository: UserRepositoryImpl, private val sData: String) : Callable<Observable<*>> {

    override fun call(): Observable<*> {
        // The success and error mappers both report through this one instance.
        val result = RGResult.create<LevelSettingResult>(null)
        // Subscribers see the loading result first, then one mapped result.
        return repository.client.service.requestGetLevelSetting(sData)
            .map(GoalSettingMapper(repository, result))
            .onErrorReturn(GoalSettingErrorMapper(repository, result))
            .startWith(RGResult.createLoading(data = null))
    }
}
