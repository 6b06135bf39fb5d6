/*
 * Carries up to three typed arrays from the "data", "data1" and "data2" keys alongside the shared
 * result field, and each can be read whole or as its first item.
 */
package com.dalravex.readinggate.model.webservice.base

import com.google.gson.annotations.SerializedName

class RGDataArray3Response<T, T1, T2> : RGResponse() {

    @SerializedName("data")
    private var dataContainer: ArrayList<T>? = null

    @SerializedName("data1")
    private var data1Container: ArrayList<T1>? = null

    @SerializedName("data2")
    private var data2Container: ArrayList<T2>? = null

    /**
     * An empty array gives null from the first branch, and an absent one gives null from the safe
     * call in the second.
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

    val data2: T2?
        get() = if (data2Container?.size == 0) {
            null
        } else {
            data2Container?.get(0)
        }

    val datas: ArrayList<T>?
        get() = dataContainer

    val datas1: ArrayList<T1>?
        get() = data1Container

    val datas2: ArrayList<T2>?
        get() = data2Container
}
