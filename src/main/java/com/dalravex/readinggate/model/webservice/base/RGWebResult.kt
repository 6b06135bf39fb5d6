/*
 * Result block of a response, with message text and code read from result_msg and result_cd.
 */
package com.dalravex.readinggate.model.webservice.base

import com.google.gson.annotations.SerializedName

data class RGWebResult(
        @SerializedName("result_msg") var message:String,
        @SerializedName("result_cd") var code:String
)
