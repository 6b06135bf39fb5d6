/*
 * Base for the array response types, holding the server's result block.
 */
package com.dalravex.readinggate.model.webservice.base

import com.google.gson.annotations.SerializedName

open class RGResponse {

    @SerializedName("result")
    var result: RGWebResult? = null
        private set

}
