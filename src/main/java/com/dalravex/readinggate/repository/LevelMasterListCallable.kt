/*
 * Builds the observable for the level master list: a loading item first, then either the list
 * response mapped by LevelMasterListMapper or, on failure, the item from
 * LevelMasterListErrorMapper. Both fill one result holder made per call().
 */
package com.dalravex.readinggate.repository

import com.dalravex.readinggate.model.webservice.LevelMasterItem
import com.dalravex.readinggate.repository.core.RGResult

import io.reactivex.Observable

import java.util.concurrent.Callable

class LevelMasterListCallable(private val repository: UserRepositoryImpl, private val sData: String) : Callable<Observable<*>> {

    override fun call(): Observable<*> {
        val result = RGResult.create<java.util.ArrayList<LevelMasterItem>>(null)
        return repository.client.service.requestLevelMaster(sData)
            .map(LevelMasterListMapper(repository, result))
            .onErrorReturn(LevelMasterListErrorMapper(repository, result))
            .startWith(RGResult.createLoading(data = null))
    }
}
