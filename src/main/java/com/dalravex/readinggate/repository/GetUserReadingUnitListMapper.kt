/*
 * Success branch of the reading-unit list stream: it turns an array response of UserReadingUnit
 * into the shared RGResult holding an ArrayList.
 */
package com.dalravex.readinggate.repository

import com.dalravex.readinggate.model.webservice.UserReadingUnit
import com.dalravex.readinggate.model.webservice.base.RGDataArray1Response
import com.dalravex.readinggate.repository.core.RGResult

import io.reactivex.functions.Function

import java.util.ArrayList

class GetUserReadingUnitListMapper(val owner: GetUserReadingUnitListCallable, val ret: RGResult<ArrayList<UserReadingUnit>>) : Function<RGDataArray1Response<UserReadingUnit>, RGResult<ArrayList<UserReadingUnit>>> {
    override fun apply(t: RGDataArray1Response<UserReadingUnit>): RGResult<ArrayList<UserReadingUnit>> {
        // The list variant of the wrapper is used because the result's data type is an ArrayList
        // rather than a single value.
        return owner.repository.wrapAPIResponseList(ret, t)
    }

}
