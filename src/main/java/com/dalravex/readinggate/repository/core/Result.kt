/*
 * Holds a code and message; RGResult treats code "0" as success.
 */
package com.dalravex.readinggate.repository.core

data class Result(
        var code: String = "", var message: String = "")
