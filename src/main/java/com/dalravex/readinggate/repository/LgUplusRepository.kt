/*
 * Declares two logging calls that post a string-to-string parameter map and emit RGResult values
 * without a payload.
 */
package com.dalravex.readinggate.repository

import com.dalravex.readinggate.repository.core.RGResult

import io.reactivex.Observable

import java.util.HashMap

interface LgUplusRepository {

    fun getLgUplusSaveLog(params : HashMap<String, String>) : Observable<RGResult<Void>>

    fun getLgUplusStudyCumulativeLog(params : HashMap<String, String>) : Observable<RGResult<Void>>
}
