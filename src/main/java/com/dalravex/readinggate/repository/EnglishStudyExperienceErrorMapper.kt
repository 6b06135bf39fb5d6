/*
 * Turns an error from the English-experience request into an ordinary RGResult item, so
 * onErrorReturn ends the stream with that item instead of an error signal.
 */
package com.dalravex.readinggate.repository

import com.dalravex.readinggate.model.webservice.EnglishExperience
import com.dalravex.readinggate.repository.core.RGResult

import io.reactivex.functions.Function

class EnglishStudyExperienceErrorMapper(private val repository: UserRepositoryImpl, private val result: RGResult<EnglishExperience>) :
    Function<Throwable, RGResult<EnglishExperience>> {
    override fun apply(it: Throwable): RGResult<EnglishExperience> {
        return repository.wrapErrorResult<EnglishExperience>(result, it)
    }
}
