/*
 * Prints the stack trace of a user-info failure, then converts the throwable into an RGResult of
 * UserInfo through wrapErrorResult.
 */
package com.dalravex.readinggate.repository

import com.dalravex.readinggate.model.webservice.UserInfo
import com.dalravex.readinggate.repository.core.RGResult

import io.reactivex.functions.Function

class UserInfoErrorMapper (private val repository: UserRepositoryImpl, private val result: RGResult<UserInfo>) :
    Function<Throwable, RGResult<UserInfo>> {
    override fun apply(it: Throwable): RGResult<UserInfo> {
        it.printStackTrace()
        return repository.wrapErrorResult<UserInfo>(result, it)
    }
}
