/*
 * Sends log parameter maps through the ReadinggateApiClient service and turns each response into
 * RGResult values with wrap helpers inherited from BaseRepository. Both methods share one pattern
 * and differ only in the service request they call.
 */
package com.dalravex.readinggate.repository

import com.dalravex.readinggate.repository.core.RGResult
import com.dalravex.readinggate.repository.webservice.ReadinggateApiClient

import io.reactivex.Observable

import java.util.HashMap

class LgUplusRepositoryImpl (var client : ReadinggateApiClient) : BaseRepository(),
    LgUplusRepository {

    override fun getLgUplusSaveLog(params: HashMap<String, String>): Observable<RGResult<Void>> {
        // defer builds the chain per subscription, so each subscriber gets its own result object
        // and its own request.
        return Observable.defer {
            val result = RGResult.create<Void>(null)

            // The subscriber sees the loading RGResult first, then each mapped response.
            // onErrorReturn turns a failure into a final value instead of an error signal.
            return@defer client.service.requestSaveLGLog(params)
                .map<RGResult<Void>> { this.wrapAPIResponse(result, it) }
                .onErrorReturn { this.wrapErrorResult(result, it) }
                .startWith(RGResult.createLoading<Void>(null))
        }
    }

    override fun getLgUplusStudyCumulativeLog(params: HashMap<String, String>): Observable<RGResult<Void>> {
        return Observable.defer {
            val result = RGResult.create<Void>(null)

            return@defer client.service.requestSaveLGStudyLog(params)
                .map<RGResult<Void>> { this.wrapAPIResponse(result, it) }
                .onErrorReturn { this.wrapErrorResult(result, it) }
                .startWith(RGResult.createLoading<Void>(null))
        }
    }
}
