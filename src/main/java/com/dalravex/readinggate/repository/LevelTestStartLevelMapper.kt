/*
 * Maps the save response's single array into the shared StartLevelNum result, returning whatever
 * wrapAPIResponse gives back with no further checks.
 */
package com.dalravex.readinggate.repository

import com.dalravex.readinggate.model.webservice.StartLevelNum
import com.dalravex.readinggate.model.webservice.base.RGDataArray1Response
import com.dalravex.readinggate.repository.core.RGResult

import io.reactivex.functions.Function

class LevelTestStartLevelMapper(private val repository: UserRepositoryImpl, private val result: RGResult<StartLevelNum>) :
    Function<RGDataArray1Response<StartLevelNum>, RGResult<StartLevelNum>> {

    override fun apply(t: RGDataArray1Response<StartLevelNum>): RGResult<StartLevelNum> {
        return repository.wrapAPIResponse(result, t)
    }
}
