package com.dalravex.readinggate.model.webapp

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

data class WebAppInterfaceModel(
    @SerializedName("cmd") val cmd:String = "",
    @SerializedName("payload") val payload:HashMap<String, Any>? = null
) {
    // Serializes cmd and payload, with every double quote escaped by a backslash.
    fun makeToJson(gson:Gson):String {
        // A map keeps the output keys exactly "cmd" and "payload", whatever field naming policy
        // the gson instance uses.
        return gson.toJson(HashMap<String, Any?>().apply {
            put("cmd", cmd)
            put("payload", payload)
        }).replace("\"", "\\\"")
    }
}
