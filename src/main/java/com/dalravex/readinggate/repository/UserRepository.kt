/*
 * Declares the user data operations as reactive calls. Nearly all of them take the sData string
 * first and return an Observable of RGResult wrapping the payload type. Operations typed
 * RGResult<Void> report only an outcome, not data. Two signatures break the pattern: setLanguage
 * takes no sData and yields a Boolean, and getStudentProfile returns nothing.
 */
package com.dalravex.readinggate.repository

import com.dalravex.readinggate.model.webservice.AttendItem
import com.dalravex.readinggate.model.webservice.AttendanceBackgroundImage
import com.dalravex.readinggate.model.webservice.AvatarListItem
import com.dalravex.readinggate.model.webservice.EnglishExperience
import com.dalravex.readinggate.model.webservice.LevelMasterItem
import com.dalravex.readinggate.model.webservice.LevelSettingResult
import com.dalravex.readinggate.model.webservice.LevelTestStudyInfo
import com.dalravex.readinggate.model.webservice.PaymentSummary
import com.dalravex.readinggate.model.webservice.StartLevelNum
import com.dalravex.readinggate.model.webservice.UserInfo
import com.dalravex.readinggate.model.webservice.UserReadingUnit
import com.dalravex.readinggate.model.webservice.UserStudyLevel
import com.dalravex.readinggate.repository.core.RGResult
import io.reactivex.Observable
import java.util.ArrayList

interface UserRepository {

    fun getEnglishStudyExperience(sData: String): Observable<RGResult<EnglishExperience>>

    fun getUserReadingUnitList(sData: String): Observable<RGResult<ArrayList<UserReadingUnit>>>

    fun getLevelTestStudyInfo(sData: String): Observable<RGResult<LevelTestStudyInfo>>

    /**
     * age and eng are strings here, so any conversion to or from other types has to happen in the
     * caller.
     */
    fun getLevelTestStartLevel(sData: String, age: String, eng: String): Observable<RGResult<StartLevelNum>>

    fun getAttendBackground(sData: String): Observable<RGResult<AttendanceBackgroundImage>>

    /**
     * attendDate is a plain string, and this signature does not fix its format.
     */
    fun getAttendList(sData: String, attendDate: String): Observable<RGResult<ArrayList<AttendItem>>>

    fun getUserInfo(sData: String): Observable<RGResult<UserInfo>>

    fun saveStudyLevel(sData: String, level: String): Observable<RGResult<Void>>

    fun getPaymentSummary(sData: String): Observable<RGResult<PaymentSummary>>

    fun getAvatarList(sData: String): Observable<RGResult<ArrayList<AvatarListItem>>>

    fun saveAvatar(sData: String, avatarId: String): Observable<RGResult<Void>>

    fun getStudyProfile(sData: String): Observable<RGResult<Void>>

    /**
     * Has no return type, so callers get no stream or RGResult to observe from this call.
     */
    fun getStudentProfile(sData: String)

    fun setChangePassword(sData: String, oldPassword: String, newPassword: String): Observable<RGResult<Void>>

    fun saveAttendance(sData: String, deviceType: String): Observable<RGResult<Void>>

    fun setLanguage(language: String): Observable<RGResult<Boolean>>

    /**
     * pushYn is a Boolean, unlike the string parameters of its neighbours, so how it is encoded
     * for the request is left to the implementation.
     */
    fun updateSettingPushReceive(sData: String, deviceId: String, pushYn: Boolean) : Observable<RGResult<Void>>

    fun setLevelTestCancel(sData: String, levelTestId: String): Observable<RGResult<Void>>

    fun setOverwritePassword(sData: String, newPassword: String): Observable<RGResult<Void>>

    fun getGoalSetting(sData: String): Observable<RGResult<LevelSettingResult>>

    /**
     * Mixes types, since book is an Int and point a Float while levelName and type stay strings,
     * and the result wraps a UserStudyLevel rather than Void.
     */
    fun setGoalSetting(sData: String, levelName: String, book: Int, point: Float, type: String): Observable<RGResult<UserStudyLevel>>

    /**
     * receipt and sku are plain strings passed alongside sData, and success carries no payload.
     */
    fun payment(sData: String, receipt: String, sku: String): Observable<RGResult<Void>>

    fun getLevelMasterList(sData: String): Observable<RGResult<ArrayList<LevelMasterItem>>>
}
