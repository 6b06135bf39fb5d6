/*
 * Builds the observable that sends the age and eng choices through requestSaveEnglishExperience
 * and yields the StartLevelNum answer as an RGResult, preceded by a loading item.
 */
package com.dalravex.readinggate.repository

import com.dalravex.readinggate.model.webservice.StartLevelNum
import com.dalravex.readinggate.repository.core.RGResult

import io.reactivex.Observable

import java.util.concurrent.Callable

class LevelTestStartLevelCallable(private val repository: UserRepositoryImpl, private val sData: String, private val age: String, private val eng: String) : Callable<Observable<*>> {

    override fun call(): Observable<*> {
        // One holder per call(), shared by the mapper and the error mapper.
        val result = RGResult.create<StartLevelNum>(null)
        return repository.client.service.requestSaveEnglishExperience(sData, age, eng)
            .map(LevelTestStartLevelMapper(repository, result))
            .onErrorReturn(LevelTestStartLevelErrorMapper(repository, result))
            .startWith(RGResult.createLoading(data = null))
    }
}
