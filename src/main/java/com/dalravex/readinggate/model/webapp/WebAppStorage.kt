/*
 * Gson-mapped tree of the web app's stored state. WebAppStorage holds AppStorage under the JSON
 * key "appstorage", and AppStorage carries the language, device id, a history of saved customer
 * logins and the current Session. Session in turn nests the customer, user, class, avatar,
 * reading-unit and right-menu data. Each property is bound to its JSON key by @SerializedName, so
 * a Kotlin property can be renamed freely, but changing a key string breaks reading of JSON
 * written with the old key. The language helpers on AppStorage translate between the app's codes
 * and the web app's codes, and the Session helpers turn its "Yn" strings into booleans.
 */
package com.dalravex.readinggate.model.webapp

import com.dalravex.readinggate.model.UserConfig
import com.dalravex.readinggate.model.webservice.Avatar
import com.dalravex.readinggate.model.webservice.ReadingUnit
import com.dalravex.readinggate.model.webservice.StudentClass
import com.dalravex.readinggate.model.webservice.UrgentMessage
import com.dalravex.readinggate.model.webservice.UserData
import com.dalravex.readinggate.model.webservice.base.RGUtil
import com.google.gson.annotations.SerializedName

/**
 * Root object whose only content is the AppStorage found under the "appstorage" key.
 */
class WebAppStorage(
    @SerializedName("appstorage")
    var appStorage: AppStorage
) {

    /**
     * Every constructor parameter has a default, so a new AppStorage starts with empty strings, an
     * empty login history, a fresh Session and no group intro customer.
     */
    data class AppStorage(
        //en, vn, ko
        @SerializedName("targetLanguage")
        var targetLanguage: String = "",

        @SerializedName("deviceId")
        var deviceId: String = "",

        @SerializedName("userCustomerHistory")
        var userCustomerHistory: ArrayList<UserCustomer>? = arrayListOf(),

        @SerializedName("session")
        var session: Session = Session(),

        @SerializedName("isGroupIntroSettingEnter")
        var isGroupIntroSettingEnter: Boolean? = false,

        @SerializedName("groupIntroUserCustomer")
        var groupIntroUserCustomer: Any? = null,
    ) {
        // Maps the app's language code to the web app's code
        fun setTargetLanguageNativeAppCode(language: String) {
            // Any code other than "vi" or "ko" falls back to "en". For example, "vi" is stored as
            // "vn", "ko" stays "ko", and "ja" becomes "en".
            this.targetLanguage = when (language) {
                "vi" -> "vn"
                "ko" -> "ko"
                else -> "en" //default
            }
        }
        /**
         * Reverses the mapping above only for "vn". Other values pass through unchanged, including
         * the empty default, so setting "ja" and then reading it back gives "en", not "ja".
         */
        fun getTargetLanguageNativeAppCode() = when (this.targetLanguage) {
            "vn" -> "vi"
            else -> this.targetLanguage //en, ko
        }
    }

    /**
     * One login entry for a customer site. The same type fills both the userCustomerHistory list
     * and Session.userCustomer, so a change here affects both places.
     */
    data class UserCustomer(
        @SerializedName("_id")
        var _id: Int = 0,

        @SerializedName("customerName")
        var customerName: String = "",

        @SerializedName("customerDomain")
        var customerDomain: String = "",

        @SerializedName("customerLogo")
        var customerLogo: String? = null,

        @SerializedName("customerType")
        var customerType: String = "",

        @SerializedName("AppSvrUrl")
        var appSvrUrl: String = "",

        @SerializedName("AppSvrPort")
        var appSvrPort: String = "",

        @SerializedName("country")
        var country: String? = null,

        @SerializedName("userId")
        var userId: String = "",

        @SerializedName("userPw")
        var userPw: String = "",

        @SerializedName("userName")
        var userName: String = "",

        @SerializedName("isSavePwd")
        var isSavePwd: Boolean = false,

        @SerializedName("isSaveAutoLogin")
        var isSaveAutoLogin: Boolean = false,

        @SerializedName("userAvatar")
        var userAvatar: Avatar = Avatar(),

        @SerializedName("userConfig")
        var userConfig: UserConfig = UserConfig(),

        @SerializedName("UrgentMessageIdx")
        var urgentMessageIdx: String = "",

        @SerializedName("IsMsgListenAndRepeatEBKNotSee")
        var isMsgListenAndRepeatEBKNotSee: Boolean = false,

        @SerializedName("IsMsgListenAndRepeatEB1NotSee")
        var isMsgListenAndRepeatEB1NotSee: Boolean = false,
    ) {
    }

    /**
     * Right-menu figures: the setting type with its book and point counts, alongside today's
     * learned books, points and rate. The point and rate values are floats.
     */
    data class RightMenu(
        @SerializedName("SettingType")
        var settingType: String = "",
        @SerializedName("SettingBooks")
        var settingBooks: Int = 0,
        @SerializedName("SettingPoint")
        var settingPoint: Float = 0f,
        @SerializedName("TodayLearningBooks")
        var todayLearningBooks: Int = 0,
        @SerializedName("TodayLearningPoints")
        var todayLearningPoints: Float = 0f,
        @SerializedName("TodayLearningRate")
        var todayLearningRate: Float = 0f,

        @SerializedName("ContinuousStudy")
        var continuousStudy: String = "",
    ) {
    }

    /**
     * State of the logged-in session. Flag values such as levelTestYn and changePasswordYn stay as
     * raw strings here and are read through the helpers below.
     */
    data class Session(
        @SerializedName("id")
        var id: String = "",

        @SerializedName("pwd")
        var pwd: String = "",

        @SerializedName("SessionId")
        var sessionId: String = "",

        @SerializedName("StudentId")
        var studentId: String = "",

        @SerializedName("LevelTestYn")
        var levelTestYn: String = "",

        @SerializedName("SData")
        var SData: String = "",

        @SerializedName("UserType")
        var userType: String = "",

        @SerializedName("CustId")
        var custId: String = "",

        @SerializedName("ChangePasswordYn")
        var changePasswordYn: String = "",

        @SerializedName("UrgentMessage")
        var urgentMessage: UrgentMessage? = null,

        @SerializedName("UserCustomer")
        var userCustomer: UserCustomer? = UserCustomer(),

        @SerializedName("UserInfo")
        var userInfo: UserData? = UserData(),

        @SerializedName("ClassInfo")
        var classInfo: ArrayList<StudentClass>? = arrayListOf(),

        @SerializedName("AvatarInfo")
        var avatarInfo: Avatar? = Avatar(),

        @SerializedName("ReadingUnitInfo")
        var readingUnitInfo: ReadingUnit? = ReadingUnit(),

        @SerializedName("RightMenuInfo")
        var rightMenuInfo: RightMenu? = RightMenu(),
    ) {
        /**
         * Returns whatever RGUtil.checkBoolean makes of the raw changePasswordYn string; the
         * conversion itself lives in that utility.
         */
        fun isChangePasswordYn() = RGUtil.checkBoolean(this.changePasswordYn)

        /**
         * Same conversion as above, applied to levelTestYn.
         */
        fun isLevelTestYn() = RGUtil.checkBoolean(this.levelTestYn)
    }
}
