/*
 * Declares study report queries: paged completed-book history, monthly and daily study calendars,
 * and level-up status, each returned as an RGResult stream.
 */
package com.dalravex.readinggate.repository

import com.dalravex.readinggate.model.webservice.CompletedBookList
import com.dalravex.readinggate.model.webservice.LevelUpStatus
import com.dalravex.readinggate.model.webservice.StudyCalendarDaily
import com.dalravex.readinggate.model.webservice.StudyCalendarMonthly
import com.dalravex.readinggate.repository.core.RGResult

import io.reactivex.Observable

import java.util.ArrayList

interface ReportRepository {

    /**
     * keyword may be null. This interface leaves the format of fromDate, toDate and status to the
     * implementation.
     */
    fun getStudyHistory(sData: String, page: Int, fromDate: String,
                        toDate: String, status: String, keyword: String?): Observable<RGResult<CompletedBookList>>

    fun getStudyCalendarMonthly(sData:String, page: Int): Observable<RGResult<StudyCalendarMonthly>>

    fun getStudyCalendarDaily(sData: String, startDate: String, endDate: String): Observable<RGResult<ArrayList<StudyCalendarDaily>>>

    fun getLevelUpStatus(sData: String): Observable<RGResult<ArrayList<LevelUpStatus>>>
}
