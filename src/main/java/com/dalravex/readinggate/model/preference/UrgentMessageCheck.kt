/*
 * Keeps a host, an idx and a read flag, defaulting to unread.
 */
package com.dalravex.readinggate.model.preference

data class UrgentMessageCheck(
    var host:String = "",
    var idx:String = "",
    var isRead:Boolean = false
)
