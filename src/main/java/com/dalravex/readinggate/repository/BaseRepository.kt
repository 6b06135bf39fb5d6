/*
 * Fills an RGResult in place and returns that same object, setting its state, code and message
 * from a data value, an error, a missing preference or an API response. Because the helpers mutate
 * their argument, a result object shared between calls carries whatever was written last.
 */
package com.dalravex.readinggate.repository

import com.dalravex.readinggate.model.webservice.base.RGDataArray1Response
import com.dalravex.readinggate.model.webservice.base.RGResponse
import com.dalravex.readinggate.repository.core.RGResult
import com.dalravex.readinggate.repository.core.State

abstract class BaseRepository {
    /**
     * Marks success with code "0" and an empty message and stores data, matching the values
     * wrapAPIResponse treats as success.
     */
    fun <T> wrapSuccess(result: RGResult<T>, data: T): RGResult<T> {
        result.state = State.SUCCESS
        result.result.code = "0"
        result.result.message = ""
        result.data = data
        return result
    }

    /**
     * Sets FAIL with a fixed code and message but leaves data as it was.
     */
    fun <T> wrapFailPreferenceNull(result: RGResult<T>): RGResult<T> {
        result.result.code = "200000"
        result.result.message = "Preference get data empty"
        result.state = State.FAIL
        return result
    }


    /**
     * The message is the throwable's toString, which by default is its class name followed by its
     * message.
     */
    fun <T> wrapErrorResult(result: RGResult<T>, t: Throwable): RGResult<T> {
        result.result.code = "199999"
        result.result.message = t.toString()
        result.state = State.FAIL
        return result
    }

    fun <T> wrapAPIResponse(result: RGResult<T>, response: RGResponse): RGResult<T> {
        // With a null response.result nothing is copied, and the result is returned with its
        // earlier state, code and data.
        if (response.result != null) {
            result.result.code = response.result!!.code
            result.result.message = response.result!!.message
            // Only the exact string "0" counts as success; for example a code of "0001" yields
            // FAIL.
            if (result.result.code == "0") {
                result.state = State.SUCCESS
            } else {
                result.state = State.FAIL
            }
        }
        return result
    }

    fun <T> wrapAPIResponse(result: RGResult<T>, response: RGDataArray1Response<T>): RGResult<T> {
        if (response.result != null) {
            result.result.code = response.result!!.code
            result.result.message = response.result!!.message
            // data is copied before the code check, so a FAIL result can still carry the
            // response's data.
            result.data = response.data
            if (result.result.code == "0") {
                result.state = State.SUCCESS
            } else {
                result.state = State.FAIL
            }
        }
        return result
    }

    fun <T> wrapAPIResponseList(result: RGResult<java.util.ArrayList<T>>, response: RGDataArray1Response<T>): RGResult<java.util.ArrayList<T>> {
        if (response.result != null) {
            result.result.code = response.result!!.code
            result.result.message = response.result!!.message
            // Copies the datas list rather than data, giving a list-typed result from the same
            // response type.
            result.data = response.datas
            if (result.result.code == "0") {
                result.state = State.SUCCESS
            } else {
                result.state = State.FAIL
            }
        }
        return result
    }
}
