/*
 * Success branch of the level-test cancel: it wraps a Void array response into the shared holder
 * through owner.impl's API-response wrapper.
 */
package com.dalravex.readinggate.repository

import com.dalravex.readinggate.model.webservice.base.RGDataArray1Response
import com.dalravex.readinggate.repository.core.RGResult

import io.reactivex.functions.Function

class SetLevelTestCancelMapper(val owner: SetLevelTestCancelCallable, val ret: RGResult<Void?>) : Function<RGDataArray1Response<Void?>, RGResult<Void?>?> {
    override fun apply(t: RGDataArray1Response<Void?>): RGResult<Void?>? {
        return owner.impl.wrapAPIResponse(ret, t)
    }

}
