/*
 * Describes a customer site read by Gson, or filled from a UserAccount by setUserAccount, which
 * also splits the account's server URL into host and port.
 */
package com.dalravex.readinggate.model.webservice

import com.dalravex.readinggate.model.UserAccount
import com.google.gson.annotations.SerializedName

data class Customer(
    @SerializedName("Name")
    var name: String = "",
    @SerializedName("HomepageUrl")
    var homepageUrl: String = "",
    @SerializedName("LogoFilename")
    var logoFileName: String = "",
    @SerializedName("CustomerUseCode")
    var customerUseCode: String = "",
    @SerializedName("AppSvrUrl")
    var appServerUrl: String = "",
    @SerializedName("AppSvrPort")
    var appServerPort: String = ""
){
    /**
     * Only homepageUrl is checked, so other fields may be set while this still returns true.
     */
    fun isEmpty() : Boolean{
        return homepageUrl == ""
    }

    fun setUserAccount(user: UserAccount) : Customer{
        name = user.customerName
        homepageUrl = user.customerDomain
        // A null logo becomes an empty string.
        logoFileName = user.customerLogo?:""
        customerUseCode = user.customerType

        // appServerUrl is expected as "scheme:host:port"
        if (user.appServerUrl.split(":").size >= 3){
            appServerUrl = user.appServerUrl.split(":")[1]
            appServerPort = user.appServerUrl.split(":")[2]
        }

        // Returns this same mutated instance, not a copy.
        return this
    }
}
