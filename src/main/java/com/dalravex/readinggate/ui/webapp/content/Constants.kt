/*
 * Holds the integer request codes 1001 to 1005, one for each kind of web app request.
 */
package com.dalravex.readinggate.ui.webapp.content

object Constants {
    const val REQUEST_START_LEVEL_TEST = 1001
    const val REQUEST_START_STUDY = 1002
    const val REQUEST_PAYMENT = 1003
    const val REQUEST_URGENT_MESSAGE = 1004
    const val REQUEST_MOBILE_CERT = 1005
}
