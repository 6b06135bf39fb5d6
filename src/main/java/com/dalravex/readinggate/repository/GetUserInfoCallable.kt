/*
 * Builds the user-info stream. A loading result is emitted first, then the service response or any
 * thrown error is turned into an RGResult<UserInfo> by the mapper and error mapper.
 */
package com.dalravex.readinggate.repository

import com.dalravex.readinggate.model.webservice.UserInfo
import com.dalravex.readinggate.repository.core.RGResult

import io.reactivex.Observable

import java.util.concurrent.Callable

class GetUserInfoCallable(val repository: UserRepositoryImpl, private val sData: String, private val deviceId: String) : Callable<Observable<RGResult<UserInfo>>?> {
    override fun call(): Observable<RGResult<UserInfo>>? {
        val ret: RGResult<UserInfo> = RGResult.create(null)
        return repository.client.service.requestUserInfo(sData, deviceId)
                .map(UserInfoMapper(repository, ret))
                .onErrorReturn(UserInfoErrorMapper(repository, ret))
                .startWith(RGResult.createLoading<UserInfo>(null))
    }

}
