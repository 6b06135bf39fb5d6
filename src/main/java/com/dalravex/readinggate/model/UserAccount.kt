/*
 * Holds an account's customer and login data, created empty, copied from another account, or
 * filled from a Customer web-service record. An _id of -99 marks an empty account, customerType
 * codes select the private, school or academy kind, and only private accounts with a stored
 * password allow auto-login.
 */
package com.dalravex.readinggate.model

import com.dalravex.readinggate.model.webservice.Customer

// ── 로그인 관련 데이터 클래스 ──────────────────

/**
 * 사용자 계정 정보
 */
data class UserAccount(
    var _id: Int = -99,
    var customerDomain: String = "",
    var customerLogo: String? = null,
    var customerName: String = "",
    var customerType: String = "", // private : 008005, school : 008003/008004, academy : 008001/008002
    var appServerUrl: String = "",
    var country: String? = null,
    var userId: String = "",
    var userPw: String = "",
    var userName: String = "",
    var userConfig: UserConfig = UserConfig(),
) {
    /** 다른 계정 정보를 복사해 생성 */
    constructor(baseUserAccount: UserAccount) : this() {
        clone(baseUserAccount)
    }

    /**
     * Customer(웹서비스 응답 항목)로부터 생성
     */
    constructor(customer: Customer) : this() {
        // Replacing the -99 default with 0 makes isEmpty() return false for accounts built from a
        // Customer.
        this._id = 0
        this.customerName = customer.name
        this.customerDomain = customer.homepageUrl
        this.customerLogo = customer.logoFileName
        this.customerType = customer.customerUseCode
        // Joins server and port with a trailing slash, so host "h" and port "8080" give "h:8080/".
        this.appServerUrl = customer.appServerUrl + ":" + customer.appServerPort + "/"
    }

    fun isEmpty(): Boolean = _id == -99

    fun isAutoLogin(): Boolean {
        // 자동 로그인은 비밀번호가 저장된 개인 계정만 가능
        return (userPw != "") && isPrivate()
    }

    /**
     * Only "008005" counts as private, so an empty customerType is none of the three kinds.
     */
    fun isPrivate(): Boolean = customerType == "008005"

    fun isSchool(): Boolean =
        (customerType == "008003") || (customerType == "008004")

    fun isAcademy(): Boolean =
        (customerType == "008001") || (customerType == "008002")

    fun clone(target: UserAccount) {
        // 얕은 복사 (UserConfig 객체는 참조 공유)
        _id = target._id
        customerDomain = target.customerDomain
        customerLogo = target.customerLogo
        customerName = target.customerName
        customerType = target.customerType
        appServerUrl = target.appServerUrl
        country = target.country
        userId = target.userId
        userPw = target.userPw
        userName = target.userName
        userConfig = target.userConfig
    }
}
