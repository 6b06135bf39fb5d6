/*
 * Declares the reading-event and assignment calls as Observables of RGResult; every method takes
 * sData as its first argument.
 */
package com.dalravex.readinggate.repository

import com.dalravex.readinggate.model.webservice.AssignBookList
import com.dalravex.readinggate.model.webservice.ReadingKing
import com.dalravex.readinggate.model.webservice.ReadingKingDaily
import com.dalravex.readinggate.model.webservice.ReadingKingEventInfo
import com.dalravex.readinggate.repository.core.RGResult
import io.reactivex.Observable
import java.util.ArrayList

interface ActivityRepository {
    //ReadingKing
    fun getReadingKingEventList(sData: String): Observable<RGResult<ArrayList<ReadingKingEventInfo>>>
    fun getReadingKing(sData: String, eventId: String): Observable<RGResult<ReadingKing>>
    /**
     * startDate and endDate are plain strings, so their format is agreed between caller and
     * service and is not checked by this type.
     */
    fun getReadingKingDaily(sData: String, eventId: String, startDate: String, endDate: String): Observable<RGResult<ArrayList<ReadingKingDaily>>>
    fun setReadingKingGoal(sData: String, eventId: String, prizeId: String): Observable<RGResult<Void>>

    //AssignBookList
    fun getAssignmentList(sData: String, sortColumn: String, page: Int): Observable<RGResult<AssignBookList>>
    fun deleteAssignment(sData: String, studyId: String): Observable<RGResult<Void>>
    fun deleteAssignmentAll(sData: String): Observable<RGResult<Void>>
}
