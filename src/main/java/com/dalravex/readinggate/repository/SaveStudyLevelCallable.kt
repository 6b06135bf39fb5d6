/*
 * Builds the study-level save stream: a loading result first, then the service response or error
 * mapped into one RGResult<Void?>.
 */
package com.dalravex.readinggate.repository

import com.dalravex.readinggate.repository.core.RGResult

import io.reactivex.Observable

import java.util.concurrent.Callable

class SaveStudyLevelCallable(val repository: UserRepositoryImpl, private val sData: String, private val level: String?) : Callable<Observable<RGResult<Void?>?>?> {
    override fun call(): Observable<RGResult<Void?>?>? {
        val ret: RGResult<Void?> = RGResult.create(null)
        // level is nullable and is passed to the service as it is; no check is made here.
        return repository.client.service.requestSaveStudentLevelGoal(sData, level)
                .map(SaveStudyLevelMapper(this, ret))
                .onErrorReturn(SaveStudyLevelErrorHandler(this, ret))
                .startWith(RGResult.createLoading<Void?>(null))
    }

}
