/*
 * Fetches pre-K set study info through the API client as a cold stream that first emits a loading
 * result, then the response wrapped by wrapAPIResponse, or on failure a wrapped error instead of
 * ending with onError.
 */
package com.dalravex.readinggate.repository

import com.dalravex.readinggate.model.webservice.PreKSetStudyInfo
import com.dalravex.readinggate.repository.core.RGResult
import com.dalravex.readinggate.repository.store.preference.PreferenceStore
import com.dalravex.readinggate.repository.webservice.ReadinggateApiClient
import io.reactivex.Observable

class StudyRepositoryImpl(var client: ReadinggateApiClient, val preference: PreferenceStore) :
        BaseRepository(),
        StudyRepository {

    override fun getPreKStudyId(sData: String, studentHistoryId: String, levelName: String): Observable<RGResult<PreKSetStudyInfo>> {
        // Deferring builds the request and a fresh result holder for each subscription, so
        // resubscribing repeats the call without reusing earlier state.
        return Observable.defer {
            val result = RGResult.create<PreKSetStudyInfo>(null)

            return@defer client.service.requestPrekSetStudyInfo(sData, studentHistoryId, levelName)
                    .map { response -> wrapAPIResponse<PreKSetStudyInfo>(result, response) }
                    .onErrorReturn { throwable -> wrapErrorResult(result, throwable) }
                    .startWith(RGResult.createLoading<PreKSetStudyInfo>(null))

        }
    }

}
