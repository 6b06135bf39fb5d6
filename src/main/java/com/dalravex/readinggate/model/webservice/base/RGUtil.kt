/*
 * Maps a flag string to true only for "Y" or "y".
 */
package com.dalravex.readinggate.model.webservice.base

import java.util.Locale

object RGUtil {
    fun checkBoolean(ynValue: String): Boolean {
        return ynValue.uppercase() == "Y"
    }
}
