/*
 * Holds two nullable lists of single-string entries, each filled by Gson from objects keyed "Age"
 * or "Eng".
 */
package com.dalravex.readinggate.model.webservice

import com.google.gson.annotations.SerializedName

class EnglishExperience {
    var ages : ArrayList<Age>? = null
    var engs : ArrayList<Eng>? = null

    data class Age(
        @SerializedName("Age")
        var age: String = "")

    data class Eng(
        @SerializedName("Eng")
        var eng: String = ""
    )
}
