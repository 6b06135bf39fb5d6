/*
 * Checks user input with regular expressions for passwords and for user names.
 */
package com.dalravex.readinggate.util

import java.util.regex.Pattern

object RgRegex {
    fun validatePassword(password: String): Boolean {
        // Every pattern must match the whole string: 6–12 ASCII letters or digits, with at least
        // one letter and at least one digit.
        val regList = arrayOf("^[a-zA-Z0-9]{6,12}$", ".*[a-zA-Z]+.*", ".*[0-9]+.*")
        for (i in regList.indices) {
            val pattern = Pattern.compile(regList[i])
            val matcher = pattern.matcher(password)
            if (!matcher.matches()) {
                return false
            }
        }
        return true
    }

    fun validateUserName(name: String): Boolean {
        // Allows only Hangul syllables, Latin letters, digits, hyphens, spaces and dots.
        val pattern = Pattern.compile("^[가-힣a-zA-Z0-9\\- .]+$")
        val matcher = pattern.matcher(name)
        if(!matcher.matches()) {
            return false
        }
        return true
    }

}
