/*
 * Maps the level-test study info response into the shared result by delegating entirely to
 * wrapAPIResponse and returning its value unchanged.
 */
package com.dalravex.readinggate.repository

import com.dalravex.readinggate.model.webservice.LevelTestStudyInfo
import com.dalravex.readinggate.model.webservice.base.RGDataArray1Response
import com.dalravex.readinggate.repository.core.RGResult

import io.reactivex.functions.Function

class LevelTestStudyInfoMapper(private val repository: UserRepositoryImpl, private val result: RGResult<LevelTestStudyInfo>) :
    Function<RGDataArray1Response<LevelTestStudyInfo>, RGResult<LevelTestStudyInfo>> {

    override fun apply(t: RGDataArray1Response<LevelTestStudyInfo>): RGResult<LevelTestStudyInfo> {
        return repository.wrapAPIResponse(result, t)
    }
}
