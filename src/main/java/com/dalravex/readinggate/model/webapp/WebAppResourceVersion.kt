/*
 * Holds version strings for four resource groups under the JSON keys given by SerializedName, and
 * builds an UpdateCheck by passing two of them, each with its matching Intro version, to
 * Util.hasUpdateVersion.
 */
package com.dalravex.readinggate.model.webapp

import com.dalravex.readinggate.legacy.common.Util
import com.dalravex.readinggate.model.webservice.Intro
import com.google.gson.annotations.SerializedName

data class WebAppResourceVersion(
    @SerializedName("WebApp") var webApp: String = "0.0.0.0",
    @SerializedName("DoDoABC") var dodoAbc: String = "0.0.0.0",
    @SerializedName("Book") var book: String = "0.0.0.0",
    @SerializedName("PreK") var preK: String = "0.0.0.0"
) {
    /**
     * Only dodoAbc and preK are compared, so webApp and book do not affect the result.
     */
    fun createCheck(intro: Intro): UpdateCheck {
        return UpdateCheck(
            Util.hasUpdateVersion(dodoAbc, intro.dodo_abc_contents_ver),
            Util.hasUpdateVersion(preK, intro.pre_k_common_ver)
        )
    }

    data class UpdateCheck(
        var isDoDoABCUpdate: Boolean = true,
        var isPreKUpdate: Boolean = true
    )
}
