/*
 * Wraps the assignment and reading-king calls on client.service as RxJava streams of RGResult.
 * Each method waits until subscription and then creates one RGResult. It calls the matching
 * request, folds the response into that result with the wrapAPIResponse or wrapAPIResponseList
 * helpers, and turns stream errors into a result through wrapErrorResult. Every stream starts with
 * a loading result, so a subscriber first sees loading and then the mapped or error result. A
 * failed request reaches subscribers as an ordinary emission, not through onError.
 */
package com.dalravex.readinggate.repository

import com.dalravex.readinggate.model.webservice.AssignBookList
import com.dalravex.readinggate.model.webservice.ReadingKing
import com.dalravex.readinggate.model.webservice.ReadingKingDaily
import com.dalravex.readinggate.model.webservice.ReadingKingEventInfo
import com.dalravex.readinggate.repository.core.RGResult
import com.dalravex.readinggate.repository.core.State
import com.dalravex.readinggate.repository.store.preference.PreferenceStore
import com.dalravex.readinggate.repository.webservice.ReadinggateApiClient

import io.reactivex.Observable

import java.util.ArrayList

class ActivityRepositoryImpl(var client: ReadinggateApiClient, val preference: PreferenceStore) : BaseRepository(), ActivityRepository {
    // 과제 리스트
    override fun getAssignmentList(sData: String, sortColumn: String, page: Int): Observable<RGResult<AssignBookList>> {
        // defer builds a fresh result and request for each subscriber, so two subscriptions never
        // share or mutate the same RGResult.
        return Observable.defer {
            // The same result object is filled by the map step on success and by onErrorReturn on
            // failure.
            val result = RGResult.create<AssignBookList>(null)
            client.service
                    .requestGetAssignmentList(sData, page.toString(), sortColumn)
                    .map<RGResult<AssignBookList>> {
                        // The return value of wrapAPIResponse is ignored here; only the state it
                        // leaves on result decides whether data is attached below.
                        wrapAPIResponse(result, it)
                        val list = AssignBookList()
                        // On any state other than SUCCESS, result.data stays null and the empty
                        // list object is discarded. For example, a failed response is emitted with
                        // data still null.
                        if (result.state == State.SUCCESS) {
                            // The response's datas becomes the rows and data1 the paging info.
                            // Note that page is sent before sortColumn in the request call.
                            list.list = it.datas
                            list.pageInfo = it.data1

                            result.data = list
                        }
                        result
                    }
                    .onErrorReturn {
                        // Only this method prints the stack trace before converting the error into
                        // a result.
                        it.printStackTrace()
                        wrapErrorResult<AssignBookList>(result, it)
                    }
                    .startWith(RGResult.createLoading(null))
        }
    }

    // 과제 삭제
    override fun deleteAssignment(sData: String, studyId: String): Observable<RGResult<Void>> {
        return Observable.defer {
            val result = RGResult.create<Void>(null)
            client.service
                    .requestDeleteAssignment(sData, studyId)
                    .map<RGResult<Void>> {
                        // Unlike getAssignmentList, the value emitted here is whatever
                        // wrapAPIResponse returns, with no payload mapping.
                        wrapAPIResponse(result, it)
                    }
                    .onErrorReturn {
                        wrapErrorResult<Void>(result, it)
                    }
                    .startWith(RGResult.createLoading(null))
        }
    }

    // 과제 전체 삭제
    override fun deleteAssignmentAll(sData: String): Observable<RGResult<Void>> {
        return Observable.defer {
            val result = RGResult.create<Void>(null)
            client.service
                    .requestDeleteAssignmentAll(sData)
                    .map<RGResult<Void>> {
                        wrapAPIResponse(result, it)
                    }
                    .onErrorReturn {
                        wrapErrorResult<Void>(result, it)
                    }
                    .startWith(RGResult.createLoading(null))
        }
    }

    override fun getReadingKingEventList(sData: String): Observable<RGResult<ArrayList<ReadingKingEventInfo>>> {
        return Observable.defer {
            val result = RGResult.create<ArrayList<ReadingKingEventInfo>>(null)
            client.service
                    .requestGetReadingKingEventList(sData)
                    .map<RGResult<ArrayList<ReadingKingEventInfo>>> {
                        // The list variant of the wrapper is used because this endpoint's payload
                        // is an ArrayList rather than a single object.
                        wrapAPIResponseList(result, it)
                    }
                    .onErrorReturn {
                        wrapErrorResult<ArrayList<ReadingKingEventInfo>>(result, it)
                    }
                    .startWith(RGResult.createLoading(null))
        }
    }

    override fun getReadingKing(sData: String, eventId: String): Observable<RGResult<ReadingKing>> {
        return Observable.defer {
            val result = RGResult.create<ReadingKing>(null)
            client.service
                    .requestGetReadingKing(sData, eventId)
                    .map<RGResult<ReadingKing>> {
                        wrapAPIResponse(result, it)

                        val king = ReadingKing()
                        // On SUCCESS, three parts of the response are merged into one ReadingKing:
                        // data gives the event info, data1 the user setting and datas2 the prizes.
                        // Otherwise result.data stays null.
                        if (result.state == State.SUCCESS) {
                            king.eventInfo = it.data
                            king.userSettingData = it.data1
                            king.eventPrize = it.datas2

                            result.data = king
                        }

                        result
                    }
                    .onErrorReturn {
                        wrapErrorResult<ReadingKing>(result, it)
                    }
                    .startWith(RGResult.createLoading(null))
        }
    }

    override fun getReadingKingDaily(sData: String, eventId: String, startDate: String, endDate: String): Observable<RGResult<ArrayList<ReadingKingDaily>>> {
        return Observable.defer {
            val result = RGResult.create<ArrayList<ReadingKingDaily>>(null)
            client.service
                    .requestGetReadingKingDaily(sData, eventId, startDate, endDate)
                    .map<RGResult<ArrayList<ReadingKingDaily>>> {
                        // The date range is passed through as the raw startDate and endDate
                        // strings; no parsing or checking happens here.
                        wrapAPIResponseList(result, it)
                    }
                    .onErrorReturn {
                        wrapErrorResult<ArrayList<ReadingKingDaily>>(result, it)
                    }
                    .startWith(RGResult.createLoading(null))
        }
    }

    override fun setReadingKingGoal(sData: String, eventId: String, prizeId: String): Observable<RGResult<Void>> {
        return Observable.defer {
            val result = RGResult.create<Void>(null)
            // The goal is saved through the student event learning info request, with prizeId sent
            // as the chosen goal for eventId.
            client.service
                    .requestSaveStudentEventLearningInfo(sData, eventId, prizeId)
                    .map<RGResult<Void>> {
                        wrapAPIResponse(result, it)
                    }
                    .onErrorReturn {
                        wrapErrorResult<Void>(result, it)
                    }
                    .startWith(RGResult.createLoading(null))
        }
    }
}
