package com.dalravex.readinggate.repository

import com.dalravex.readinggate.model.webservice.UserStudyLevel
import com.dalravex.readinggate.model.webservice.base.RGDataArray1Response
import com.dalravex.readinggate.repository.core.RGResult

import io.reactivex.functions.Function

class GoalSettingMapper(val owner: GoalSettingCallable, val ret: RGResult<UserStudyLevel?>) : Function<RGDataArray1Response<UserStudyLevel?>, RGResult<UserStudyLevel?>?> {
    override fun apply(t: RGDataArray1Response<UserStudyLevel?>): RGResult<UserStudyLevel?>? {
        // Unlike the Void requests, the response carries a UserStudyLevel, returned through the
        // shared ret.
        return owner.repository.wrapAPIResponse(ret, t)
    }

}
