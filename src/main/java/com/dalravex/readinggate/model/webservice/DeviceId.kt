/*
 * Wraps one device identifier under the JSON key "DeviceId", empty by default.
 */
package com.dalravex.readinggate.model.webservice

import com.google.gson.annotations.SerializedName

data class DeviceId(
    @SerializedName("DeviceId")
    var deviceId: String = ""
)
