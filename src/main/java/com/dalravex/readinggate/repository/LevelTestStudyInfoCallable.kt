/*
 * Builds the observable for the level-test study info: a loading RGResult first, then either the
 * mapped response or, if the request errors, the error mapper's result, both written into the
 * holder created in call().
 */
package com.dalravex.readinggate.repository

import com.dalravex.readinggate.model.webservice.LevelTestStudyInfo
import com.dalravex.readinggate.repository.core.RGResult

import io.reactivex.Observable

import java.util.concurrent.Callable

class LevelTestStudyInfoCallable(private val repository: UserRepositoryImpl, private val sData: String) : Callable<Observable<*>> {

    override fun call(): Observable<*> {
        val result = RGResult.create<LevelTestStudyInfo>(null)
        return repository.client.service.requestLevelTestGetStudyInfo(sData)
            .map(LevelTestStudyInfoMapper(repository, result))
            .onErrorReturn(LevelTestStudyInfoErrorMapper(repository, result))
            .startWith(RGResult.createLoading(data = null))
    }
}
