/*
 * Holds contents and resource version strings, each defaulting to 1.0.0.
 */
package com.dalravex.readinggate.model.preference

data class EbookResourceVersion(
    var contentsVersion: String = "1.0.0",
    var resourceVersion: String = "1.0.0"
)
