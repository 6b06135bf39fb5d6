/*
 * Declares three Observable calls for a customer service: one loading the customer's UserAccount
 * and two taking string parameter maps and emitting a Boolean.
 */
package com.dalravex.readinggate.viewmodel

import com.dalravex.readinggate.common.BaseViewModel
import com.dalravex.readinggate.model.UserAccount
import io.reactivex.Observable
import java.util.HashMap

interface LgUplusVM : BaseViewModel {
    fun getLgUplusCustomer() : Observable<UserAccount>
    fun getLgUplusLog(params : HashMap<String, String>) : Observable<Boolean>
    fun getLgUplusStudyCumulativeLog(params: HashMap<String, String>) : Observable<Boolean>
}
