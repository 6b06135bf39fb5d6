/*
 * Declares the pre-K study id lookup, by student history and level, that RepositoryFactory backs
 * with StudyRepositoryImpl.
 */
package com.dalravex.readinggate.repository

import com.dalravex.readinggate.model.webservice.PreKSetStudyInfo
import com.dalravex.readinggate.repository.core.RGResult

import io.reactivex.Observable

interface StudyRepository {

    fun getPreKStudyId(
        sData: String,
        studentHistoryId: String,
        levelName: String
    ): Observable<RGResult<PreKSetStudyInfo>>
}
