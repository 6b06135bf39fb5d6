/*
 * Success branch of the study-level save: it wraps the Void array response into the holder it
 * shares with SaveStudyLevelErrorHandler.
 */
package com.dalravex.readinggate.repository

import com.dalravex.readinggate.model.webservice.base.RGDataArray1Response
import com.dalravex.readinggate.repository.core.RGResult

import io.reactivex.functions.Function

class SaveStudyLevelMapper(val owner: SaveStudyLevelCallable, val ret: RGResult<Void?>) : Function<RGDataArray1Response<Void>, RGResult<Void?>?> {
    override fun apply(t: RGDataArray1Response<Void>): RGResult<Void?>? {
        return owner.repository.wrapAPIResponse(ret, t)
    }

}
