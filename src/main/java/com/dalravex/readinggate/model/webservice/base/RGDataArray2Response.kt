/*
 * Follows the same pattern as the one-array response, with a second array read from the "data1"
 * key under its own type.
 */
package com.dalravex.readinggate.model.webservice.base

import com.google.gson.annotations.SerializedName

class RGDataArray2Response<T, T1> : RGResponse() {

    @SerializedName("data")
    private var dataContainer: ArrayList<T>? = null

    @SerializedName("data1")
    private var data1Container: ArrayList<T1>? = null

    /**
     * A missing array gives a size of null, which is not equal to 0, so it skips the first branch
     * and still yields null through the safe get.
     */
    val data: T?
        get() = if (dataContainer?.size == 0) {
            null
        } else {
            dataContainer?.get(0)
        }

    val data1: T1?
        get() = if (data1Container?.size == 0) {
            null
        } else {
            data1Container?.get(0)
        }

    val datas: ArrayList<T>?
        get() = dataContainer

    val datas1: ArrayList<T1>?
        get() = data1Container
}
