/*
 * Converts an English-experience response that carries two arrays into one EnglishExperience,
 * stored in the result holder shared with the error mapper.
 */
package com.dalravex.readinggate.repository

import com.dalravex.readinggate.model.webservice.EnglishExperience
import com.dalravex.readinggate.model.webservice.base.RGDataArray2Response
import com.dalravex.readinggate.repository.core.RGResult

import io.reactivex.functions.Function

class EnglishStudyExperienceMapper(private val repository: UserRepositoryImpl, private val result: RGResult<EnglishExperience>) :
    Function<RGDataArray2Response<EnglishExperience.Age, EnglishExperience.Eng>, RGResult<EnglishExperience>>
{
    override fun apply(t: RGDataArray2Response<EnglishExperience.Age, EnglishExperience.Eng>): RGResult<EnglishExperience> {
        // Its return value is ignored; it runs before isSuccess is read, so the check sees
        // whatever state it leaves on result.
        repository.wrapAPIResponse(result, t)
        val ret = EnglishExperience().apply {
            if (result.isSuccess) {
                ages = t.datas
                engs = t.datas1
            }
        }
        // data is set even when the check fails; in that case it holds an EnglishExperience whose
        // ages and engs were not assigned here.
        result.data = ret
        return result
    }
}
