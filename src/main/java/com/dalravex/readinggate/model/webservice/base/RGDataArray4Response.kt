/*
 * Extends the same layout to four arrays, keyed "data" through "data3", each with its own element
 * type so one response can carry four kinds of record.
 */
package com.dalravex.readinggate.model.webservice.base

import com.google.gson.annotations.SerializedName

class RGDataArray4Response<T, T1, T2, T3> : RGResponse() {

    /**
     * Gson leaves this null when the key is missing from the JSON, and the getters below allow for
     * that.
     */
    @SerializedName("data")
    private var dataContainer: ArrayList<T>? = null

    @SerializedName("data1")
    private var data1Container: ArrayList<T1>? = null

    @SerializedName("data2")
    private var data2Container: ArrayList<T2>? = null

    @SerializedName("data3")
    private var data3Container: ArrayList<T3>? = null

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

    val data2: T2?
        get() = if (data2Container?.size == 0) {
            null
        } else {
            data2Container?.get(0)
        }

    val data3: T3?
        get() = if (data3Container?.size == 0) {
            null
        } else {
            data3Container?.get(0)
        }

    /**
     * The plural getters return the stored list itself, so callers that modify it change this
     * response's data.
     */
    val datas: ArrayList<T>?
        get() = dataContainer

    val datas1: ArrayList<T1>?
        get() = data1Container

    val datas2: ArrayList<T2>?
        get() = data2Container

    val datas3: ArrayList<T3>?
        get() = data3Container
}
