/*
 * Wraps the user-account endpoints of the API client as cold RxJava Observables that emit RGResult
 * values. Most methods share one shape. Observable.defer creates a fresh result holder for each
 * subscription and calls client.service. It passes the response to a wrapper inherited from
 * BaseRepository, turns any upstream error into a result item with wrapErrorResult, and puts a
 * loading result in front. Subscribers therefore get a loading item and then one outcome item, not
 * an onError signal. The preference store supplies the device id for user info, and payment turns
 * a store SKU into the fields the server expects.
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
import com.dalravex.readinggate.repository.store.preference.PreferenceStore
import com.dalravex.readinggate.repository.webservice.ReadinggateApiClient

import io.reactivex.Observable

import java.util.ArrayList

/**
 * client is a var, and each defer block reads client.service only when it is subscribed. Replacing
 * client therefore affects every Observable subscribed afterwards, including ones created earlier
 * but not yet subscribed.
 */
class UserRepositoryImpl(
        var client: ReadinggateApiClient,
        val preference: PreferenceStore): UserRepository, BaseRepository() {

    override fun getUserInfo(sData: String): Observable<RGResult<UserInfo>> {
        // The device id is read once, when getUserInfo is called, outside defer. Resubscribing the
        // same Observable reuses that value, and a null id is sent as an empty string.
        val deviceId = preference.getAppTokenInfo().deviceId
        val id = deviceId ?: ""
        // defer postpones the request until subscription and gives each subscriber its own res
        // holder, so two subscriptions never share one.
        return Observable.defer {
            val res = RGResult.create<UserInfo>(null)
            // Emission order is the loading result from startWith, then either the wrapped
            // response or the item returned by onErrorReturn, after which the stream completes.
            client.service
                    .requestUserInfo(sData, id)
                    .map { s -> wrapAPIResponse(res, s) }
                    .onErrorReturn { s -> wrapErrorResult(res, s) }
                    .startWith(RGResult.createLoading<UserInfo>(null))
        }
    }

    /**
     * Only two SKUs are recognised. Each maps to the price, the label and the month count sent to
     * the server, for example "com.dalravex.readinggate_6month" gives price "150000", label "6개월
     * (180일)" and month "6".
     */
    override fun payment(sData: String, receipt: String, sku: String): Observable<RGResult<Void>> {
        // These stay empty unless the SKU matches one of the two branches. type is then checked
        // below to tell a known SKU from an unknown one.
        var price: String = ""
        var type: String = ""
        var month: String = ""

        if (sku == "com.dalravex.readinggate_1month") {
            price = "30000"
            type = "1개월 (30일)"
            month = "1"
        } else if (sku == "com.dalravex.readinggate_6month") {
            price = "150000"
            type = "6개월 (180일)"
            month = "6"
        }

        // Known SKU path. For example, "com.dalravex.readinggate_1month" reaches requestPayment
        // with price "30000", label "1개월 (30일)" and month "1", together with the fixed "A"
        // argument and the receipt as given.
        if (type != "") {
            return Observable.defer {
                val res = RGResult.create<Void>(null)
                client.service
                        .requestPayment(sData, "A", receipt, price, type, month)
                        .map { s -> wrapAPIResponse(res, s) }
                        .onErrorReturn { s -> wrapErrorResult(res, s) }
                        .startWith(RGResult.createLoading<Void>(null))
            }
        }

        // Unknown SKU: emit an empty result without calling the server
        return Observable.defer {
            // This path emits a single item built by create(null) and has no loading item in
            // front, so a caller waiting for a loading state first sees only this one.
            val ret = RGResult.create<Void>(null)
            Observable.just(ret)
        }
    }

    override fun saveStudyLevel(sData: String, level: String): Observable<RGResult<Void>> {
        // The level string is sent unchanged, and the Void result carries no payload beyond the
        // RGResult state.
        return Observable.defer {
            val res = RGResult.create<Void>(null)
            client.service
                    .requestSaveStudentLevelGoal(sData, level)
                    .map { s -> wrapAPIResponse(res, s) }
                    .onErrorReturn { s -> wrapErrorResult(res, s) }
                    .startWith(RGResult.createLoading<Void>(null))
        }
    }

    /**
     * List endpoints use wrapAPIResponseList instead of wrapAPIResponse, matching the ArrayList
     * type of res.
     */
    override fun getAvatarList(sData: String): Observable<RGResult<ArrayList<AvatarListItem>>> {
        return Observable.defer {
            val res = RGResult.create<ArrayList<AvatarListItem>>(null)
            client.service
                    .requestAvatarList(sData)
                    .map { s -> wrapAPIResponseList(res, s) }
                    .onErrorReturn { s -> wrapErrorResult(res, s) }
                    .startWith(RGResult.createLoading<ArrayList<AvatarListItem>>(null))
        }
    }

    override fun saveAvatar(sData: String, avatarId: String): Observable<RGResult<Void>> {
        TODO("not implemented")
    }

    override fun saveAttendance(sData: String, deviceType: String): Observable<RGResult<Void>> {
        // deviceType is passed through unchanged. The error and loading handling match the other
        // void calls.
        return Observable.defer {
            val res = RGResult.create<Void>(null)
            client.service
                    .requestSaveAttendance(sData, deviceType)
                    .map { s -> wrapAPIResponse(res, s) }
                    .onErrorReturn { s -> wrapErrorResult(res, s) }
                    .startWith(RGResult.createLoading<Void>(null))
        }
    }

    override fun getAttendBackground(sData: String): Observable<RGResult<AttendanceBackgroundImage>> {
        // The response is wrapped as a single AttendanceBackgroundImage object, not a list.
        return Observable.defer {
            val res = RGResult.create<AttendanceBackgroundImage>(null)
            client.service
                    .requestAttendanceImage(sData)
                    .map { s -> wrapAPIResponse(res, s) }
                    .onErrorReturn { s -> wrapErrorResult(res, s) }
                    .startWith(RGResult.createLoading<AttendanceBackgroundImage>(null))
        }
    }

    override fun getUserReadingUnitList(sData: String): Observable<RGResult<ArrayList<UserReadingUnit>>> {
        // Same list pattern as getAvatarList, typed for UserReadingUnit.
        return Observable.defer {
            val res = RGResult.create<ArrayList<UserReadingUnit>>(null)
            client.service
                    .requestReadingUnit(sData)
                    .map { s -> wrapAPIResponseList(res, s) }
                    .onErrorReturn { s -> wrapErrorResult(res, s) }
                    .startWith(RGResult.createLoading<ArrayList<UserReadingUnit>>(null))
        }
    }

    override fun getLevelMasterList(sData: String): Observable<RGResult<ArrayList<LevelMasterItem>>> {
        // Same list pattern, typed for LevelMasterItem. Only sData is sent.
        return Observable.defer {
            val res = RGResult.create<ArrayList<LevelMasterItem>>(null)
            client.service
                    .requestLevelMaster(sData)
                    .map { s -> wrapAPIResponseList(res, s) }
                    .onErrorReturn { s -> wrapErrorResult(res, s) }
                    .startWith(RGResult.createLoading<ArrayList<LevelMasterItem>>(null))
        }
    }

    override fun getAttendList(sData: String, attendDate: String): Observable<RGResult<ArrayList<AttendItem>>> {
        // attendDate goes to the request as text, with no format check here.
        return Observable.defer {
            val res = RGResult.create<ArrayList<AttendItem>>(null)
            client.service
                    .requestMyAttendList(sData, attendDate)
                    .map { s -> wrapAPIResponseList(res, s) }
                    .onErrorReturn { s -> wrapErrorResult(res, s) }
                    .startWith(RGResult.createLoading<ArrayList<AttendItem>>(null))
        }
    }

    override fun getStudyProfile(sData: String): Observable<RGResult<Void>> {
        TODO("not implemented")
    }

    override fun getStudentProfile(sData: String) {
        TODO("not implemented")
    }

    override fun updateSettingPushReceive(sData: String, deviceId: String, pushYn: Boolean): Observable<RGResult<Void>> {
        // pushYn becomes "Y" when true and "N" when false. deviceId comes from the caller here,
        // not from the preference store as in getUserInfo.
        var pushValue = "N"
        if (pushYn) {
            pushValue = "Y"
        }
        else {
            pushValue = "N"
        }
        return Observable.defer {
            val res = RGResult.create<Void>(null)
            client.service
                    .requestChangePush(sData, deviceId, pushValue)
                    .map { s -> wrapAPIResponse(res, s) }
                    .onErrorReturn { s -> wrapErrorResult(res, s) }
                    .startWith(RGResult.createLoading<Void>(null))
        }
    }

    override fun getGoalSetting(sData: String): Observable<RGResult<LevelSettingResult>> {
        // The response goes through a GoalSettingMapper object built with this repository and res,
        // in place of the inline wrapAPIResponse lambda. The error and loading steps are
        // unchanged.
        return Observable.defer {
            val res = RGResult.create<LevelSettingResult>(null)
            client.service
                    .requestGetLevelSetting(sData)
                    .map(GoalSettingMapper(this, res))
                    .onErrorReturn { s -> wrapErrorResult(res, s) }
                    .startWith(RGResult.createLoading<LevelSettingResult>(null))
        }
    }

    /**
     * book and point go to the request as text via toString. No range check is made here.
     */
    override fun setGoalSetting(sData: String, levelName: String, book: Int, point: Float, type: String): Observable<RGResult<UserStudyLevel>> {
        return Observable.defer {
            val res = RGResult.create<UserStudyLevel>(null)
            // For example, book = 3 and point = 1.5f reach the request as "3" and "1.5", with
            // levelName and type unchanged.
            client.service
                    .requestSaveDailyLearningInfo(sData, levelName, book.toString(), point.toString(), type)
                    .map { s -> wrapAPIResponse(res, s) }
                    .onErrorReturn { s -> wrapErrorResult(res, s) }
                    .startWith(RGResult.createLoading<UserStudyLevel>(null))
        }
    }

    override fun getEnglishStudyExperience(sData: String): Observable<RGResult<EnglishExperience>> {
        // Like getGoalSetting, mapping is done by an EnglishStudyExperienceMapper object given
        // this repository and res.
        return Observable.defer {
            val res = RGResult.create<EnglishExperience>(null)
            client.service
                    .requestEnglishExperienceOption(sData)
                    .map(EnglishStudyExperienceMapper(this, res))
                    .onErrorReturn { s -> wrapErrorResult(res, s) }
                    .startWith(RGResult.createLoading<EnglishExperience>(null))
        }
    }

    override fun getLevelTestStartLevel(sData: String, age: String, eng: String): Observable<RGResult<StartLevelNum>> {
        return Observable.defer {
            val res = RGResult.create<StartLevelNum>(null)
            // age and eng are sent through requestSaveEnglishExperience, and the response is
            // wrapped as a StartLevelNum. One call both submits the answers and yields the start
            // level.
            client.service
                    .requestSaveEnglishExperience(sData, age, eng)
                    .map { s -> wrapAPIResponse(res, s) }
                    .onErrorReturn { s -> wrapErrorResult(res, s) }
                    .startWith(RGResult.createLoading<StartLevelNum>(null))
        }
    }

    /**
     * No endpoint takes the language alone: SetLanguageCallable saves it locally, so it outlives
     * the restart.
     */
    override fun setLanguage(language: String): Observable<RGResult<Boolean>> {
        // defer takes the callable object directly, with no startWith or onErrorReturn added here.
        // The stream emits whatever the callable returns, and errors are handled only if the
        // callable handles them.
        return Observable.defer(SetLanguageCallable(this, language))
    }

    override fun getPaymentSummary(sData: String): Observable<RGResult<PaymentSummary>> {
        // The response is wrapped as a single PaymentSummary object, with the usual loading item
        // first.
        return Observable.defer {
            val res = RGResult.create<PaymentSummary>(null)
            client.service
                    .requestAppUseInfo(sData)
                    .map { s -> wrapAPIResponse(res, s) }
                    .onErrorReturn { s -> wrapErrorResult(res, s) }
                    .startWith(RGResult.createLoading<PaymentSummary>(null))
        }
    }

    override fun getLevelTestStudyInfo(sData: String): Observable<RGResult<LevelTestStudyInfo>> {
        // Only sData is sent, and the result is one LevelTestStudyInfo object.
        return Observable.defer {
            val res = RGResult.create<LevelTestStudyInfo>(null)
            client.service
                    .requestLevelTestGetStudyInfo(sData)
                    .map { s -> wrapAPIResponse(res, s) }
                    .onErrorReturn { s -> wrapErrorResult(res, s) }
                    .startWith(RGResult.createLoading<LevelTestStudyInfo>(null))
        }
    }

    override fun setLevelTestCancel(sData: String, levelTestId: String): Observable<RGResult<Void>> {
        // levelTestId is passed through as given, and the Void result reports only the RGResult
        // state.
        return Observable.defer {
            val res = RGResult.create<Void>(null)
            client.service
                    .requestLevelTestCancel(sData, levelTestId)
                    .map { s -> wrapAPIResponse(res, s) }
                    .onErrorReturn { s -> wrapErrorResult(res, s) }
                    .startWith(RGResult.createLoading<Void>(null))
        }
    }

    override fun setOverwritePassword(sData: String, newPassword: String): Observable<RGResult<Void>> {
        // newPassword goes to the request unchanged, with no length or content check here.
        return Observable.defer {
            val res = RGResult.create<Void>(null)
            client.service
                    .requestOverwritePassword(sData, newPassword)
                    .map { s -> wrapAPIResponse(res, s) }
                    .onErrorReturn { s -> wrapErrorResult(res, s) }
                    .startWith(RGResult.createLoading<Void>(null))
        }
    }

    override fun setChangePassword(sData: String, oldPassword: String, newPassword: String): Observable<RGResult<Void>> {
        // Both passwords are sent as given. Comparing or validating them is left to the server
        // response, which surfaces through the wrapped result.
        return Observable.defer {
            val res = RGResult.create<Void>(null)
            client.service
                    .requestChangePassword(sData, oldPassword, newPassword)
                    .map { s -> wrapAPIResponse(res, s) }
                    .onErrorReturn { s -> wrapErrorResult(res, s) }
                    .startWith(RGResult.createLoading<Void>(null))
        }
    }
}
