/*
 * Declares the account operations as reactive calls, each returning an Observable of RGResult:
 * login, password recovery, sign-up, group search, a stored account history, a saved target login
 * form, and urgent messages with their "do not see" flags. Several groups follow a read, save and
 * reset or remove pattern over the same kind of data, so an implementation must keep each getter
 * consistent with its matching save or removal.
 */
package com.dalravex.readinggate.repository

import com.dalravex.readinggate.model.UserAccount
import com.dalravex.readinggate.model.preference.UrgentMessageCheck
import com.dalravex.readinggate.model.webservice.Customer
import com.dalravex.readinggate.model.webservice.LoginResult
import com.dalravex.readinggate.model.webservice.SendEmail
import com.dalravex.readinggate.model.webservice.UrgentMessage
import com.dalravex.readinggate.repository.core.RGResult
import io.reactivex.Observable
import java.util.ArrayList

interface AccountRepository {
    fun login(homepageUrl: String, id: String, pwd: String): Observable<RGResult<LoginResult>>
    /**
     * Takes every customer field as a separate String instead of a UserAccount; all ten parameters
     * must be supplied and none is nullable.
     */
    fun loginLgUplus(homepageUrl: String, agent_id: String, class_code: String, sa_id: String,
                     cName: String, cGrade: String, cGender: String, cResidence: String, cTel: String, cEmail: String): Observable<RGResult<LoginResult>>
    fun saveUserConfig(user: UserAccount): Observable<RGResult<Boolean>>
    fun removeLoginPassword(user: UserAccount): Observable<RGResult<Boolean>>
    fun getFindPasswordByWebModuleUrl(homepageUrl: String): Observable<RGResult<String>>
    fun getCheckEmailPassword(homepageUrl: String, email: String): Observable<RGResult<SendEmail>>
    /**
     * Emits RGResult<Void>, so callers learn only success or failure from the result's state and
     * code, with no payload.
     */
    fun getCheckCertificationCodePassword(homepageUrl: String, email: String,authCode: String): Observable<RGResult<Void>>
    fun findCountryGroup(countryCode: String): Observable<RGResult<ArrayList<Customer>>>
    fun findStudyGroup(type: String, keyword: String): Observable<RGResult<ArrayList<Customer>>>
    /**
     * signUp takes only email and authCode, so the password and name can reach the service only
     * through this call.
     */
    fun getSignupAuthorizationCode(homepageUrl: String, email: String,pwd:String,name:String): Observable<RGResult<Void>>
    fun signUp(homepageUrl: String, email: String, authCode: String): Observable<RGResult<Void>>
    fun findPasswordByEmail(homepageUrl: String, email: String): Observable<RGResult<Void>>
    fun findIdByEmail(homepageUrl: String, email: String): Observable<RGResult<Void>>
    fun getLgUplusCustomer(): Observable<RGResult<UserAccount>>

    /**
     * Returns a single account, while the three calls below read, save and reset the whole list of
     * accounts.
     */
    fun getLatestUserAccount(): Observable<RGResult<UserAccount>>
    fun getUserAccountHistory(): Observable<RGResult<ArrayList<UserAccount>>>
    fun saveUserAccountHistory(userList: ArrayList<UserAccount>): Observable<RGResult<Boolean>>
    fun resetUserAccountHistory(): Observable<RGResult<Boolean>>

    fun saveTargetLoginForm(customer: UserAccount): Observable<RGResult<Boolean>>
    fun removeTargetLoginForm(): Observable<RGResult<Boolean>>
    fun getSavedTargetLoginForm(): Observable<RGResult<UserAccount>>

    fun getBeforeLoginUrgentMessage(customerDomain: String): Observable<RGResult<UrgentMessage>>
    /**
     * The after-login flag is looked up by UserAccount and the before-login one by customerDomain,
     * yet saveBeforeLoginUrgentMessageDoNotSee takes no key beyond the UrgentMessageCheck itself.
     */
    fun getAfterLoginUrgentMessageDoNotSee(user: UserAccount): Observable<RGResult<UrgentMessageCheck>>
    fun getBeforeLoginUrgentMessageDoNotSee(customerDomain: String): Observable<RGResult<UrgentMessageCheck>>
    fun saveAfterLoginUrgentMessageDoNotSee(user: UserAccount, urgentMessageCheck: UrgentMessageCheck): Observable<RGResult<Boolean>>
    fun saveBeforeLoginUrgentMessageDoNotSee(urgentMessageCheck: UrgentMessageCheck): Observable<RGResult<Boolean>>

}
