/*
 * Success branch of the password-change stream: it converts the service response into the shared
 * holder through the repository's API-response wrapper, the same holder the error handler
 * receives.
 */
package com.dalravex.readinggate.repository

import com.dalravex.readinggate.model.webservice.base.RGDataArray1Response
import com.dalravex.readinggate.repository.core.RGResult

import io.reactivex.functions.Function

class ChangePasswordMapper(val owner: ChangePasswordCallable, val ret: RGResult<Void?>) : Function<RGDataArray1Response<Void>, RGResult<Void?>?> {
    override fun apply(t: RGDataArray1Response<Void>): RGResult<Void?>? {
        return owner.repository.wrapAPIResponse(ret, t)
    }

}
