/*
 * Groups a user's data, reading unit, avatar and class history; each part stays null until set.
 */
package com.dalravex.readinggate.model.webservice

import java.util.ArrayList

class UserInfo {
    var userData: UserData? = null
    var readingUnit: ReadingUnit? = null
    var avatar: Avatar? = null
    var studentHistory: ArrayList<StudentClass>? = null
}
