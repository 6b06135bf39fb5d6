/*
 * Gathers repository failures into one app-wide stream and names each failing call with a tag
 * string. An ErrorResult pairs a Result's code and message with one of these tags. Emitting it on
 * error delivers it to every current subscriber, which can then show or log it. The TAG_ constants
 * are grouped by numeric prefix, one block per feature area.
 */
package com.dalravex.readinggate.repository

import com.dalravex.readinggate.repository.core.Result

import io.reactivex.subjects.PublishSubject

object ErrorHandler {
    /**
     * PublishSubject replays nothing, so a subscriber receives only the errors emitted after it
     * subscribes.
     */
    val error = PublishSubject.create<ErrorResult>()

    /**
     * Values are call names written with parentheses. TAG_10005 and TAG_10008 hold the same
     * string, so a received tag cannot tell those two apart.
     */
    const val TAG_10001 = "setCountry()"
    const val TAG_10002 = "getAuthCode()"
    const val TAG_10003 = "getSignUp()"
    const val TAG_10004 = "getSearchCustomer()"
    const val TAG_10005 = "getFindPasswordForEmail()"
    const val TAG_10006 = "getFindPasswordForLoginIdCheck()"
    const val TAG_10007 = "getFindPasswordCheckCertificationCode()"
    const val TAG_10008 = "getFindPasswordForEmail()"

    const val TAG_11001 = "getAssignmentList()"
    const val TAG_11002 = "setDeleteAssignment()"
    const val TAG_11003 = "setDeleteAllAssignment()"
    const val TAG_11004 = "getReadingKing()"
    const val TAG_11005 = "getReadingKingDaily()"
    const val TAG_11006 = "getAgainBooks()"
    const val TAG_11007 = "getReadingKingList()"
    const val TAG_11008 = "setReadingKingGoal()"

    const val TAG_12001 = "getBookInfo()"
    const val TAG_12002 = "checkStudyStart()"
    const val TAG_12003 = "setStudyMode()"
    const val TAG_12004 = "setAddAssignment()"

    const val TAG_13001 = "getSearchBook()"
    const val TAG_13002 = "setChangeLibraryFindSortName()"
    const val TAG_13003 = "setChangeLibraryStatusName()"


    const val TAG_14001 = "getAppLaunch()"
    const val TAG_14002 = "getIntroSettingLatestFirst()"
    const val TAG_14003 = "setSaveIntroSetting()"
    const val TAG_14004 = "setRemoveIntroSetting()"
    const val TAG_14005 = "getGlobalUrgentMessage()"
    const val TAG_14006 = "getResourceVersion()"

    const val TAG_15001 = "getRecommand()"
    const val TAG_15002 = "getBookTypeList()"
    const val TAG_15003 = "getFindBookCategory()"
    const val TAG_15004 = "getFavoriteBooks()"
    const val TAG_15005 = "setRemoveAllFavoriteBooks()"
    const val TAG_15006 = "getNewBooks()"

    const val TAG_16001 = "getLogin()"
    /**
     * Shares TAG_16001's call name with a -userInfo suffix, so the two tags stay distinct.
     */
    const val TAG_16002 = "getLogin()-userInfo"
    const val TAG_16003 = "getPasswordForEmail()"
    const val TAG_16004 = "getLoginHistory()"
    const val TAG_16005 = "setRemoveLoginHistory()"
    const val TAG_16006 = "isBeforeLoginUrgentMessageAvailable()"
    const val TAG_16007 = "isAfterLoginUrgentMessageAvailable()"
    const val TAG_16008 = "getLoginLgUplus()"

    const val TAG_17001 = "getUserReadingUnit()"
    const val TAG_17002 = "getAttendanceList()"
    const val TAG_17003 = "getLevelMasterList()"

    const val TAG_18001 = "getMonthlyStudyReport()"
    const val TAG_18002 = "getDailyStudyReport()"
    const val TAG_18003 = "getSearchStudyHistory()"
    const val TAG_18004 = "getLevelUpStatus()"

    const val TAG_19001 = "getUserInfo()"
    const val TAG_19002 = "setSaveStudentLevel()"
    const val TAG_19003 = "getAttendanceBackground()"
    const val TAG_19004 = "setChangePush()"
    const val TAG_19005 = "getProfileStudyMonthly()"
    const val TAG_19006 = "getProfileStudyWeekly()"
    const val TAG_19007 = "getStudyGoalSetting()"
    const val TAG_19008 = "getEnglishExperience()"
    const val TAG_19009 = "getLevelTestStartLevel()"
    const val TAG_19010 = "setAttendance()"
    const val TAG_19011 = "setChangeLanguage()"
    const val TAG_19012 = "setStudyGoalSetting()"
    const val TAG_19013 = "getPaymentSummary()"
    const val TAG_19014 = "getLevelTestStudyInfo()"
    const val TAG_19015 = "setLevelTestCancel()"
    const val TAG_19016 = "setProductBuy()"
    const val TAG_19017 = "setOverwritePassword()"
    const val TAG_19018 = "setChangePassword()"

    /**
     * Same string as TAG_11001, so an ErrorResult carrying it matches either constant.
     */
    const val TAG_20001 = "getAssignmentList()"

    const val TAG_21001 = "getLgUplusLog()"
    const val TAG_21002 = "getLgUplusStudyCumulativeLog()"


    /**
     * Fields are var, so a receiver can change code, message or tag after creation. Tag may be
     * null when no call name is attached.
     */
    data class ErrorResult(
        var code: String,
        var message: String,
        var tag: String?
    ) {
        /**
         * Copies code and message from a Result. For example, ErrorResult(r, TAG_12001) gives code
         * = r.code, message = r.message and tag = "getBookInfo()".
         */
        constructor(result: Result, tag: String?): this(result.code, result.message, tag)
    }

}
