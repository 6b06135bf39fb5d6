/*
 * Builds the reading-unit list stream. A loading result comes first, then one item built from
 * either the service response or the error. Both branches write into the single holder made in
 * call().
 */
package com.dalravex.readinggate.repository

import com.dalravex.readinggate.model.webservice.UserReadingUnit
import com.dalravex.readinggate.repository.core.RGResult

import io.reactivex.Observable

import java.util.ArrayList
import java.util.concurrent.Callable

class GetUserReadingUnitListCallable(val repository: UserRepositoryImpl, private val sData: String) : Callable<Observable<RGResult<ArrayList<UserReadingUnit>>>?> {
    override fun call(): Observable<RGResult<ArrayList<UserReadingUnit>>>? {
        // The mapper and the error handler both reach the repository through this callable's
        // repository property and fill this one holder.
        val ret: RGResult<ArrayList<UserReadingUnit>> = RGResult.create(null)
        return repository.client.service.requestReadingUnit(sData)
                .map(GetUserReadingUnitListMapper(this, ret))
                .onErrorReturn(GetUserReadingUnitListErrorHandler(this, ret))
                .startWith(RGResult.createLoading<ArrayList<UserReadingUnit>>(null))
    }

}
