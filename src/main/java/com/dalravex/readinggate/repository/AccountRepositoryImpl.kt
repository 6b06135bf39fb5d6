/*
 * Wraps account work as RxJava Observables of RGResult: sign-up, login, password and ID recovery,
 * group search and urgent notices. Network calls go through client.service, and stored accounts,
 * the saved login form, notice flags and user config go through PreferenceStore. Most methods use
 * the same chain. Observable.defer creates a fresh result per subscription, a BaseRepository
 * wrapper writes the response into it, onErrorReturn turns upstream errors into a result value,
 * and startWith puts a loading item first. Subscribers of those methods get two items, loading
 * then outcome. Methods that only build createSuccess emit a single item.
 */
package com.dalravex.readinggate.repository

import com.dalravex.readinggate.model.UserAccount
import com.dalravex.readinggate.model.UserConfig
import com.dalravex.readinggate.model.preference.UrgentMessageCheck
import com.dalravex.readinggate.model.webservice.Customer
import com.dalravex.readinggate.model.webservice.LoginResult
import com.dalravex.readinggate.model.webservice.SendEmail
import com.dalravex.readinggate.model.webservice.UrgentMessage
import com.dalravex.readinggate.repository.core.RGResult
import com.dalravex.readinggate.repository.core.State
import com.dalravex.readinggate.repository.store.preference.PreferenceStore
import com.dalravex.readinggate.repository.webservice.ReadinggateApiClient
import io.reactivex.Observable

/**
 * Both dependencies come in through the constructor. client is a var and every network method
 * reads client.service inside defer, so a reassigned client is picked up by later subscriptions.
 */
class AccountRepositoryImpl constructor(
                                                var client: ReadinggateApiClient,
                                                val preference: PreferenceStore) : BaseRepository(), AccountRepository {

    // 서버 호출 관련 API
    override fun getSignupAuthorizationCode(homepageUrl: String, email: String, pwd: String, name: String): Observable<RGResult<Void>> {
        // The request is built when someone subscribes, not when this method is called, so each
        // resubscription sends the request again.
        return Observable.defer{
            // A new result per subscription, shared by the map step and onErrorReturn, so one
            // subscriber's state never leaks into another's.
            val result = RGResult.create<Void>(null)
            client.service.requestAuthCode(homepageUrl, email, pwd, name)
                .map {
                    // The value returned by wrapAPIResponse is what map emits here.
                    wrapAPIResponse(result, it)
                }
                .onErrorReturn { wrapErrorResult(result, it) }
                .startWith(RGResult.createLoading(null))
        }
    }

    override fun signUp(homepageUrl: String, email: String, authCode: String): Observable<RGResult<Void>> {
        return Observable.defer{
            val result = RGResult.create<Void>(null)
            // Sends the email together with the code obtained from getSignupAuthorizationCode.
            // Only the state of the Void result matters.
            client.service.requestProcStudent(homepageUrl, email, authCode)
                .map {
                    wrapAPIResponse(result, it)
                }
                .onErrorReturn { wrapErrorResult(result, it) }
                .startWith(RGResult.createLoading(null))
        }
    }

    override fun login(homepageUrl: String, id: String, pwd: String): Observable<RGResult<LoginResult>> {
        return Observable.defer{
            val result = RGResult.create<LoginResult>(null)
            client.service.requestLogin(homepageUrl, id, pwd)
                .map {
                    // Called only for its effect on result; its return value is dropped and the
                    // state check below reads result.state afterwards.
                    wrapAPIResponse(result, it)

                    // A LoginResult is built every time, but it is attached only on success. On
                    // failure, result goes out without one being assigned here.
                    val loginResult = LoginResult()
                    // 로그인 성공
                    if (result.state == State.SUCCESS) {
                        // data carries the login info and data1 the urgent message, so the caller
                        // gets both from a single response.
                        loginResult.loginInfo = it.data
                        loginResult.urgentMessage = it.data1
                        result.data = loginResult
                    }
                    // The same mutated result object is what map emits.
                    result
                }
                .onErrorReturn { wrapErrorResult(result, it) }
                .startWith(RGResult.createLoading(null))
        }
    }

    override fun findPasswordByEmail(homepageUrl: String, email: String): Observable<RGResult<Void>> {
        return Observable.defer{
            val result = RGResult.create<Void>(null)
            // Result type is Void, so the caller learns only whether the server accepted the
            // request.
            client.service.requestFindPWDByEmail(homepageUrl, email)
                .map {
                    wrapAPIResponse(result, it)
                }
                .onErrorReturn { wrapErrorResult(result, it) }
                .startWith(RGResult.createLoading(null))
        }
    }

    override fun findStudyGroup(type: String, keyword: String): Observable<RGResult<ArrayList<Customer>>> {
        return Observable.defer{
            val result = RGResult.create<ArrayList<Customer>>(null)
            // The second argument is always empty here. Type and keyword come from the caller.
            client.service.requestGetCustomers(type, "", keyword)
                .map {
                    wrapAPIResponseList(result, it)
                }
                .onErrorReturn { wrapErrorResult(result, it) }
                .startWith(RGResult.createLoading(null))
        }
    }

    override fun findCountryGroup(countryCode: String): Observable<RGResult<ArrayList<Customer>>> {
        return Observable.defer{
            val result = RGResult.create<ArrayList<Customer>>(null)
            // The type is fixed to "P" and the country code fills the middle argument, with an
            // empty keyword: the reverse of findStudyGroup.
            client.service.requestGetCustomers("P", countryCode, "")
                .map {
                    wrapAPIResponseList(result, it)
                }
                .onErrorReturn { wrapErrorResult(result, it) }
                .startWith(RGResult.createLoading(null))
        }
    }

    // Persist 관련 API
    override fun getUserAccountHistory(): Observable<RGResult<ArrayList<UserAccount>>> {
        return Observable.defer{
            val result = RGResult.create<ArrayList<UserAccount>>(null)
            // The preference read runs when the defer supplier runs, that is, on subscription.
            Observable.just(preference.getUserAccountList())
                .map{
                    wrapSuccess(result, it)
                }
                .onErrorReturn { wrapErrorResult(result, it) }
                .startWith(RGResult.createLoading(null))
        }
    }

    override fun saveUserAccountHistory(userList: ArrayList<UserAccount>):Observable<RGResult<Boolean>> {
        return Observable.defer{
            val result = RGResult.create<Boolean>(null)
            // The save also runs on subscription. The Boolean returned by the store becomes the
            // result's data.
            Observable.just(preference.saveUserAccountList(userList))
                .map{
                    wrapSuccess(result, it)
                }
                .onErrorReturn { wrapErrorResult(result, it) }
                .startWith(RGResult.createLoading(null))
        }
    }

    override fun getLatestUserAccount(): Observable<RGResult<UserAccount>> {
        return Observable.defer {
            val result = RGResult.create<UserAccount>(null)
            Observable.just(preference.getLatestUserAccount())
                .map{
                    // An empty stored account goes to wrapFailPreferenceNull, anything else to
                    // wrapSuccess. Both write into result, which the next line emits either way.
                    if(it.isEmpty()) wrapFailPreferenceNull(result) else wrapSuccess(result, it)
                    result
                }
                .onErrorReturn { wrapErrorResult(result, it) }
                .startWith(RGResult.createLoading(null))
        }
    }

    override fun resetUserAccountHistory(): Observable<RGResult<Boolean>> {
        // No defer, so the reset happens when this method is called. Every subscriber then
        // receives that one success item, with no loading item first.
        return Observable.just(RGResult.createSuccess(preference.resetUserAccountList()))
    }

    override fun getSavedTargetLoginForm(): Observable<RGResult<UserAccount>> {
        return Observable.defer {
            // Created already in loading state, but there is no startWith, so this chain emits
            // only the final item.
            val result = RGResult.createLoading<UserAccount>(null)
            Observable.just(preference.getDefaultCustomerLogin())
                .map {
                    // Same empty rule as getLatestUserAccount.
                    if(it.isEmpty()) wrapFailPreferenceNull(result) else wrapSuccess(result, it) //값이 없을 때
                    result
                }
                .onErrorReturn { wrapErrorResult(result, it) }
        }
    }

    override fun saveTargetLoginForm(customer: UserAccount): Observable<RGResult<Boolean>> {
        return Observable.defer {
            // The store's Boolean is reported through createSuccess, so a failed save shows only
            // as false data, never as an error state.
            Observable.just(
                RGResult.createSuccess(preference.saveDefaultCustomerLogin(customer)))
        }
    }

    override fun removeTargetLoginForm(): Observable<RGResult<Boolean>> {
        return Observable.defer {
            Observable.just(
                RGResult.createSuccess(preference.removeDefaultCustomerLogin()))
        }
    }

    override fun getBeforeLoginUrgentMessage(customerDomain: String): Observable<RGResult<UrgentMessage>> {
        return Observable.defer {
            val result = RGResult.create<UrgentMessage>(null)
            // Notice shown before login, looked up by customer domain rather than by user.
            client.service.requestUrgentMessage(customerDomain)
                .map {
                    wrapAPIResponse(result, it)
                }
                .onErrorReturn { wrapErrorResult(result, it) }
                .startWith(RGResult.createLoading(null))
        }
    }

    override fun getBeforeLoginUrgentMessageDoNotSee(customerDomain: String): Observable<RGResult<UrgentMessageCheck>> {
        return Observable.defer {
            // Flag read per customer domain. The after-login variant below is keyed by user
            // account instead.
            Observable.just(
            RGResult.createSuccess(preference.getBeforeLoginUrgentMessageDoNotSee(customerDomain)))
        }
    }

    override fun saveBeforeLoginUrgentMessageDoNotSee(urgentMessageCheck: UrgentMessageCheck): Observable<RGResult<Boolean>> {
        return Observable.defer {
            // Writes the flag. The store's Boolean is wrapped as success.
            Observable.just(RGResult.createSuccess(preference.saveBeforeLoginUrgentMessageDoNotSee(urgentMessageCheck)))
        }
    }

    override fun getAfterLoginUrgentMessageDoNotSee(user: UserAccount): Observable<RGResult<UrgentMessageCheck>> {
        return Observable.defer {
            // After-login flag keyed by the given UserAccount.
            Observable.just(RGResult.createSuccess(preference.getAfterLoginUrgentMessageDoNotSee(user)))
        }

    }

    override fun saveAfterLoginUrgentMessageDoNotSee(user: UserAccount, urgentMessageCheck: UrgentMessageCheck): Observable<RGResult<Boolean>> {
        return Observable.defer {
            Observable.just(RGResult.createSuccess(preference.saveAfterLoginUrgentMessageDoNotSee(user, urgentMessageCheck)))
        }
    }

    override fun getFindPasswordByWebModuleUrl(homepageUrl: String): Observable<RGResult<String>> {
        return Observable.defer {
            // Uses the ReadinggateApiClient singleton, not the injected client. The path already
            // has a query string, so HomepageUrl is joined with "&". For homepageUrl "abc", the
            // result is getWebUrl(path) followed by "&HomepageUrl=abc", with no encoding applied.
            val url =
                ReadinggateApiClient.getInstance()
                    .getWebUrl("/ViewFindPWCert.jsp?ver=6.1") + "&HomepageUrl=$homepageUrl"

            Observable.just(RGResult.createSuccess(url))
        }
    }

    override fun removeLoginPassword(user: UserAccount): Observable<RGResult<Boolean>> {
        return Observable.defer {
            // Reads the stored list fresh on each subscription and edits it in place before saving
            // it back.
            val list =  preference.getUserAccountList()
            list.forEach {
                // Matched by _id, so every entry sharing that _id is handled.
                if(user._id == it._id) { // 사용자
                    // For list ids 1 and 2 with user._id 2: if entry 2 is auto-login, only its
                    // userPw becomes empty; otherwise the list is saved unchanged.
                    if(it.isAutoLogin()) it.userPw = "" // 자동로그인이면 비밀번호만 제거
                }
            }
            // Delegates, so subscribers see saveUserAccountHistory's emissions: loading, then the
            // save outcome.
            saveUserAccountHistory(list)
        }
    }

    override fun saveUserConfig(user: UserAccount): Observable<RGResult<Boolean>> {
        return Observable.defer {
            val result = RGResult.create<Boolean>(null)
            // The whole account is handed to the store, which decides what config to persist.
            Observable.just(preference.saveUserConfig(user))
                .map {
                    wrapSuccess(result, it)
                }
                .onErrorReturn { wrapErrorResult(result, it) }
                .startWith(RGResult.createLoading(null))
        }
    }

    override fun getLgUplusCustomer(): Observable<RGResult<UserAccount>> {
        return Observable.defer {
            // Built fresh on each subscription, so callers may modify the returned account freely.
            val userAccount = UserAccount()
            // _id is set to -1 and the credentials are left empty, so this account carries no
            // login data.
            userAccount._id = -1 // ID가 - 1
            userAccount.customerDomain = "https://partner.learning.example"
            userAccount.appServerUrl = "http://app.learning.example:8080/"
            userAccount.userId = ""
            userAccount.userPw = ""
            userAccount.userName = ""
            userAccount.userConfig = UserConfig()
            Observable.just(RGResult.createSuccess(userAccount))
        }
    }

    // 제휴 고객사 전용 api
    override fun loginLgUplus(homepageUrl: String,
                              agent_id: String,
                              class_code: String,
                              sa_id: String,
                              cName: String,
                              cGrade: String,
                              cGender: String,
                              cResidence: String,
                              cTel: String,
                              cEmail: String): Observable<RGResult<LoginResult>> {
        return Observable.defer{
            val result = RGResult.create<LoginResult>(null)
            // All partner fields are forwarded positionally, in the order the service method
            // declares them.
            client.service.requestLoginLgUplus(homepageUrl, agent_id, class_code, sa_id,
                                                    cName, cGrade, cGender, cResidence, cTel, cEmail)
                .map {
                    // Handled exactly like login: state set first, then a LoginResult attached
                    // only on success.
                    wrapAPIResponse(result, it)
                    val loginResult = LoginResult()
                    // 로그인 성공
                    if (result.state == State.SUCCESS) {
                        loginResult.loginInfo = it.data
                        loginResult.urgentMessage = it.data1
                        result.data = loginResult
                    }
                    result
                }
                .onErrorReturn { wrapErrorResult(result, it) }
                .startWith(RGResult.createLoading(null))
        }
    }

    override fun getCheckEmailPassword(homepageUrl: String, email: String): Observable<RGResult<SendEmail>> {
        return Observable.defer{
            val result = RGResult.create<SendEmail>(null)
            // Unlike the other email checks, this returns a SendEmail payload as data.
            client.service.requestCheckEmailPassword(homepageUrl, email)
                .map {
                    wrapAPIResponse(result, it)
                }
                .onErrorReturn { wrapErrorResult(result, it) }
                .startWith(RGResult.createLoading(null))
        }

    }

    override fun getCheckCertificationCodePassword(homepageUrl: String, email: String, authCode: String): Observable<RGResult<Void>> {
        return Observable.defer{
            val result = RGResult.create<Void>(null)
            // Checks a code for password recovery. Only the state of the Void result matters.
            client.service.requestCheckCertificationCodePassword(homepageUrl, email, authCode)
                .map {
                    wrapAPIResponse(result, it)
                }
                .onErrorReturn { wrapErrorResult(result, it) }
                .startWith(RGResult.createLoading(null))
        }
    }

    override fun findIdByEmail(homepageUrl: String, email: String): Observable<RGResult<Void>> {
        return Observable.defer{
            val result = RGResult.create<Void>(null)
            // Calls requestCheckEmailId. With a Void result, success or failure is the only
            // outcome.
            client.service.requestCheckEmailId(homepageUrl, email)
                .map {
                    wrapAPIResponse(result, it)
                }
                .onErrorReturn { wrapErrorResult(result, it) }
                .startWith(RGResult.createLoading(null))
        }
    }
}
