/*
 * Maps the level master response into the shared result through wrapAPIResponseList, the list
 * variant, because the result's data is an ArrayList of LevelMasterItem rather than a single
 * object.
 */
package com.dalravex.readinggate.repository

import com.dalravex.readinggate.model.webservice.LevelMasterItem
import com.dalravex.readinggate.model.webservice.base.RGDataArray1Response
import com.dalravex.readinggate.repository.core.RGResult

import io.reactivex.functions.Function

class LevelMasterListMapper(private val repository: UserRepositoryImpl, private val result: RGResult<java.util.ArrayList<LevelMasterItem>>) :
    Function<RGDataArray1Response<LevelMasterItem>, RGResult<java.util.ArrayList<LevelMasterItem>>> {

    override fun apply(t: RGDataArray1Response<LevelMasterItem>): RGResult<java.util.ArrayList<LevelMasterItem>> {
        return repository.wrapAPIResponseList(result, t)
    }
}
