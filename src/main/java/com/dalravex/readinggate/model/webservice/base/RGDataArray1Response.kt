/*
 * Holds a Gson-read "data" array next to the base result.
 */
package com.dalravex.readinggate.model.webservice.base

import com.google.gson.annotations.SerializedName

class RGDataArray1Response<T> : RGResponse() {

    @SerializedName("data")
    private var dataContainer: ArrayList<T>? = null

    /**
     * Returns the first element, or null when the array is empty or absent from the JSON.
     */
    val data: T?
        get() = if (dataContainer?.size == 0) {
            null
        } else {
            dataContainer?.get(0)
        }

    val datas: ArrayList<T>?
        get() = dataContainer
}
