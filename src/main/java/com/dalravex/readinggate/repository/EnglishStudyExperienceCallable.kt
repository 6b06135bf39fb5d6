/*
 * Builds the observable for the English-experience options request: a loading item comes first,
 * then the response mapped by EnglishStudyExperienceMapper or, if the request errors, the item
 * from EnglishStudyExperienceErrorMapper.
 */
package com.dalravex.readinggate.repository

import com.dalravex.readinggate.model.webservice.EnglishExperience
import com.dalravex.readinggate.repository.core.RGResult

import io.reactivex.Observable

import java.util.concurrent.Callable

class EnglishStudyExperienceCallable(private val repository: UserRepositoryImpl, private val sData: String) : Callable<Observable<*>> {

    override fun call(): Observable<*> {
        // A new holder is made on each call() and passed to both mappers, so whichever of them
        // runs fills in the same object.
        val result = RGResult.create<EnglishExperience>(null)
        return repository.client.service.requestEnglishExperienceOption(sData)
            .map(EnglishStudyExperienceMapper(repository, result))
            .onErrorReturn(EnglishStudyExperienceErrorMapper(repository, result))
            .startWith(RGResult.createLoading(data = null))
    }
}
