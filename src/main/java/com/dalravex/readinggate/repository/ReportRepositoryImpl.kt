/*
 * Exposes the API client's report calls as observables of RGResult, where each stream first emits
 * a loading result and then one result built from the server reply or from the error. Every method
 * defers its work until subscription and creates its own RGResult. It fills that result through
 * the BaseRepository wrap helpers and turns a thrown error into that same result rather than an
 * error signal. Paged calls copy the rows (datas) and page info (data1) into a container model
 * only when the state is SUCCESS.
 */
package com.dalravex.readinggate.repository

import com.dalravex.readinggate.model.webservice.CompletedBookInfo
import com.dalravex.readinggate.model.webservice.CompletedBookList
import com.dalravex.readinggate.model.webservice.LevelUpStatus
import com.dalravex.readinggate.model.webservice.StudyCalendarDaily
import com.dalravex.readinggate.model.webservice.StudyCalendarMonthly
import com.dalravex.readinggate.model.webservice.base.RGDataArray1Response
import com.dalravex.readinggate.model.webservice.base.RGDataArray2Response
import com.dalravex.readinggate.repository.core.RGResult
import com.dalravex.readinggate.repository.core.State
import com.dalravex.readinggate.repository.store.preference.PreferenceStore
import com.dalravex.readinggate.repository.webservice.ReadinggateApiClient

import io.reactivex.Observable

class ReportRepositoryImpl(var client: ReadinggateApiClient, val preference: PreferenceStore) : BaseRepository(), ReportRepository {

    override fun getStudyCalendarMonthly(sData: String, page: Int): Observable<RGResult<StudyCalendarMonthly>> {

        // Deferring builds a fresh result and request on every subscription, so two subscribers or
        // a retry never share one mutable RGResult.
        return Observable.defer {
            val result = RGResult.create<StudyCalendarMonthly>(null)

            // The page number goes to the service as a string, for example page 3 is sent as "3".
            client.service.requestStudyCalendarMonthly(sData, page.toString())
                    .map { t: RGDataArray2Response<StudyCalendarMonthly.Item, StudyCalendarMonthly.PageInfo> ->
                        wrapAPIResponse(result, t)

                        val monthly = StudyCalendarMonthly()
                        // The state read here is whatever wrapAPIResponse set on result; for any
                        // other state, data is not assigned in this block.
                        if (result.state == State.SUCCESS) {
                            monthly.monthly = t.datas
                            monthly.pageInfo = t.data1
                            result.data = monthly
                        }
                        result
                    }

                    .onErrorReturn { t: Throwable ->
                        wrapErrorResult(result, t)
                    }
                    .startWith(RGResult.createLoading(null))
        }
    }

    override fun getStudyCalendarDaily(sData: String, startDate: String, endDate: String): Observable<RGResult<ArrayList<StudyCalendarDaily>>> {
        return Observable.defer {

            val result = RGResult.create<ArrayList<StudyCalendarDaily>>(null)

            client.service.requestStudyCalendarDaily(sData, startDate, endDate)
                    .map { t: RGDataArray1Response<StudyCalendarDaily> ->
                        wrapAPIResponseList(result, t)
                    }
                    .onErrorReturn { t: Throwable ->
                        wrapErrorResult(result, t)
                    }
                    .startWith(RGResult.createLoading(null))
        }
    }

    override fun getStudyHistory(sData: String,
                                 page: Int,
                                 fromDate: String,
                                 toDate: String,
                                 status: String,
                                 keyword: String?): Observable<RGResult<CompletedBookList>> {
        // A null keyword is sent as an empty string, so the request always receives a non-null
        // value for it.
        val k = keyword ?: ""
        return Observable.defer {

            val result = RGResult.create<CompletedBookList>(null)

            client.service.requestStudyHistory(sData, page.toString(), fromDate, toDate, status, k)
                    .map { t: RGDataArray2Response<CompletedBookInfo, CompletedBookList.PageInfo> ->
                        wrapAPIResponse(result, t)

                        val list = CompletedBookList()
                        if (result.state == State.SUCCESS) {
                            list.completedBookInfo = t.datas
                            list.pageInfo = t.data1
                            result.data = list
                        }
                        result
                    }
                    .onErrorReturn { t: Throwable ->
                        t.printStackTrace()
                        // The stack trace is printed first, and then the error is folded into the
                        // same result object the map step would have returned.
                        wrapErrorResult(result, t)
                    }
                    .startWith(RGResult.createLoading(null))
        }
    }

    override fun getLevelUpStatus(sData: String): Observable<RGResult<ArrayList<LevelUpStatus>>> {
        return Observable.defer {
            val result = RGResult.create<ArrayList<LevelUpStatus>>(null)

            // This follows the same single-request flow as getStudyCalendarDaily, built on a
            // one-array response.
            client.service.requestLevelUpStatus(sData)
                    .map { t: RGDataArray1Response<LevelUpStatus> ->
                        wrapAPIResponseList(result, t)
                    }
                    .onErrorReturn { t: Throwable ->
                        wrapErrorResult(result, t)
                    }
                    .startWith(RGResult.createLoading(null))
        }
    }

}
