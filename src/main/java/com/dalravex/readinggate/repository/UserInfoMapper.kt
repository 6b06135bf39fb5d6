/*
 * Builds a UserInfo from the four-part user response. On success it publishes that object both as
 * the result's data and as Session.userInfo, so the session and the emitted result hold the same
 * user.
 */
package com.dalravex.readinggate.repository

import com.dalravex.readinggate.model.webservice.Avatar
import com.dalravex.readinggate.model.webservice.ReadingUnit
import com.dalravex.readinggate.model.webservice.StudentClass
import com.dalravex.readinggate.model.webservice.UserData
import com.dalravex.readinggate.model.webservice.UserInfo
import com.dalravex.readinggate.model.webservice.base.RGDataArray4Response
import com.dalravex.readinggate.repository.core.RGResult
import com.dalravex.readinggate.repository.core.State

import io.reactivex.functions.Function

class UserInfoMapper (private val repository: UserRepositoryImpl, private val result: RGResult<UserInfo>) :
    Function<RGDataArray4Response<UserData, StudentClass, Avatar, ReadingUnit>, RGResult<UserInfo>> {

    override fun apply(t: RGDataArray4Response<UserData, StudentClass, Avatar, ReadingUnit>): RGResult<UserInfo> {
        // Runs first, so the state check below sees what it leaves on result.
        repository.wrapAPIResponse(result, t)
        // On any state other than SUCCESS, neither result.data nor Session.userInfo changes, so a
        // failed refresh leaves the session's previous user in place.
        if (result.state == State.SUCCESS) {
            val info = UserInfo()
            info.userData = t.data
            info.studentHistory = t.datas1
            info.avatar = t.data2
            info.readingUnit = t.data3
            result.data = info
            // The same UserInfo instance is stored in both places, so later changes made through
            // one are visible through the other.
            Session.userInfo = info
        }
        return result
    }
}
