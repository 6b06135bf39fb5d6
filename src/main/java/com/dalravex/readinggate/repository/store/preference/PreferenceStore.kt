/*
 * Persists app settings and records in one private SharedPreferences file named after the package.
 * The language is kept as a plain string, while the push token, ebook version, account list,
 * default login and pre-login urgent-message map are kept as Gson JSON. Readers return a fresh
 * default object when a key is absent, so only the urgent-message lookups can return null. Every
 * writer commits synchronously and returns the commit result. Per-user updates read the whole
 * account list, change the entry whose _id matches, and write the whole list back.
 */
package com.dalravex.readinggate.repository.store.preference

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

import com.dalravex.readinggate.model.UserAccount
import com.dalravex.readinggate.model.preference.AppPushToken
import com.dalravex.readinggate.model.preference.EbookResourceVersion
import com.dalravex.readinggate.model.preference.UrgentMessageCheck
import com.dalravex.readinggate.legacy.common.Logg
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

class PreferenceStore(val context: Context) {

    /**
     * Mode 0 is MODE_PRIVATE, and every key in this class lives in this one file.
     */
    private val preference: SharedPreferences = context.getSharedPreferences(context.packageName, 0)
    private val gson : Gson = GsonBuilder().create()

    ///////////////////////////////App Setting/////////////////////////////////
    fun getSavedLanguage(defaultLanguage: String) =
        preference.getString(PreferenceConstant.APP_LANGUAGE, defaultLanguage) ?: defaultLanguage

    /**
     * commit() writes synchronously and returns whether the write succeeded, which is what each
     * save method passes back to its caller. The annotation silences the lint hint to use apply().
     */
    @SuppressLint("ApplySharedPref")
    fun saveLanguage(language: String): Boolean {
        val editor = preference.edit()
        editor.putString(PreferenceConstant.APP_LANGUAGE, language)
        return editor.commit()
    }

    /**
     * With no stored JSON this returns a new default AppPushToken rather than null. Malformed JSON
     * would make Gson throw here.
     */
    fun getAppTokenInfo() : AppPushToken{
        return preference.getString(PreferenceConstant.APP_PUSH_TOKEN, null)?.let{
            gson.fromJson(it, AppPushToken::class.java)
        } ?: AppPushToken()
    }

    @SuppressLint("ApplySharedPref")
    fun saveAppTokenInfo(appToken : AppPushToken): Boolean{
        val editor = preference.edit()
        val data = gson.toJson(appToken)
        editor.putString(PreferenceConstant.APP_PUSH_TOKEN, data)
        // The full serialized JSON is logged before it is committed.
        Logg.v("wii preference", "saveAppTokenInfo @\n" + data)
        return editor.commit()
    }

    ///////////////////////////////Ebook Version/////////////////////////////////
    fun getEbookPlayerVersion() : EbookResourceVersion{
        // Follows the same pattern as the token: parse the stored JSON if present, otherwise
        // return a default EbookResourceVersion.
        return preference.getString(PreferenceConstant.EBOOK_VERSION, null)?.let{
            gson.fromJson(it, EbookResourceVersion::class.java)
        } ?: EbookResourceVersion()
    }

    @SuppressLint("ApplySharedPref")
    fun saveEbookPlayerVersion(version : EbookResourceVersion): Boolean{
        val editor = preference.edit()
        val data = gson.toJson(version)
        editor.putString(PreferenceConstant.EBOOK_VERSION, data)
        Logg.v("wii preference", "saveEBookVersion @\n" + data)
        return editor.commit()
    }

    ///////////////////////////////User List/////////////////////////////////
    fun getUserAccountList(): ArrayList<UserAccount>{
        // Always a new mutable list that callers may change and pass back to saveUserAccountList.
        // It is empty when the key is missing.
        val accountList = ArrayList<UserAccount>()
        preference.getString(PreferenceConstant.USER_LOGIN_LIST, null)?.let{data->
            val account = gson.fromJson(data, Array<UserAccount>::class.java)
            // Copies the Gson array into the ArrayList, keeping the stored order.
            for (acc in account){
                accountList.add(acc)
            }
        }
        return accountList
    }

    @SuppressLint("ApplySharedPref")
    fun saveUserAccountList(data: ArrayList<UserAccount>): Boolean{
        val editor = preference.edit()
        val json = gson.toJson(data)
        editor.putString(PreferenceConstant.USER_LOGIN_LIST, json)
        Logg.v("wii preference", "saveUserAccount @\n" + json)
        return editor.commit()
    }

    /**
     * The first stored entry counts as the latest, so whatever order the list was saved in decides
     * this. For a stored list [A, B] it returns A; for an empty or missing list it returns a blank
     * UserAccount().
     */
    fun getLatestUserAccount() : UserAccount{
        val userAccountList = getUserAccountList()
        return if(userAccountList.size > 0){
            userAccountList[0]
        }else{
            UserAccount()
        }
    }

    @SuppressLint("ApplySharedPref")
    fun resetUserAccountList(): Boolean{
        val editor = preference.edit()
        // After removal, getUserAccountList returns an empty list and getLatestUserAccount returns
        // a blank account.
        editor.remove(PreferenceConstant.USER_LOGIN_LIST)
        return editor.commit()
    }

    ///////////////////////////////Default Customer/////////////////////////////////

    fun getDefaultCustomerLogin() : UserAccount{
        // A fresh UserAccount is returned even when the key is missing; when JSON exists, the
        // parsed account is passed to its clone method.
        val result = UserAccount()
        preference.getString(PreferenceConstant.INTRO_SETTING, null)?.let{
            val tempCust = gson.fromJson(it, UserAccount::class.java)
            result.clone(tempCust)
        }
        return result
    }

    @SuppressLint("ApplySharedPref")
    fun saveDefaultCustomerLogin(customer: UserAccount) : Boolean{
        val editor = preference.edit()
        val json = gson.toJson(customer)
        editor.putString(PreferenceConstant.INTRO_SETTING, json)
        Logg.v("wii preference", "saveDefaultCustomer @\n" + json)
        return editor.commit()
    }

    @SuppressLint("ApplySharedPref")
    fun removeDefaultCustomerLogin() : Boolean{
        val editor = preference.edit()
        editor.remove(PreferenceConstant.INTRO_SETTING)
        return editor.commit()
    }

    ///////////////////////////////Urgent Config/////////////////////////////////
    fun getBeforeLoginUrgentMessageDoNotSee(customerDomain : String): UrgentMessageCheck?{
        // Stays null when nothing is stored or when the domain has no entry.
        var result : UrgentMessageCheck? = null
        preference.getString(PreferenceConstant.BEFORE_LOGIN_URGENT_MESSAGE, null)?.let{jsonStr->
            val typeOfHashMap = object : TypeToken<HashMap<String, String>>() {}.type
            // The TypeToken keeps the generic HashMap<String, String> type for Gson. The map is
            // keyed by customer domain, with the skipped message idx as the value.
            val beforeLoginUrgentMessage = gson.fromJson(jsonStr, typeOfHashMap) as HashMap<String, String>
            val latestIdx = beforeLoginUrgentMessage[customerDomain]
            if (latestIdx!=null){
                // Builds the check from the stored idx with the flag set to true.
                result = UrgentMessageCheck(customerDomain, latestIdx, true)
            }
        }

        return result
    }

    @SuppressLint("ApplySharedPref")
    fun saveBeforeLoginUrgentMessageDoNotSee(urgentMessageCheck: UrgentMessageCheck): Boolean{
        // Starts empty but is replaced by the stored map when one exists, so entries for other
        // domains survive this save.
        var beforeLoginUrgentMessage = HashMap<String, String>()
        preference.getString(PreferenceConstant.BEFORE_LOGIN_URGENT_MESSAGE, null)?.let{jsonStr->
            val typeOfHashMap = object : TypeToken<HashMap<String, String>>() {}.type
            beforeLoginUrgentMessage = gson.fromJson(jsonStr, typeOfHashMap) as HashMap<String, String>
        }
        // Stored {"a":"3"} plus host "b" with idx "5" becomes {"a":"3","b":"5"}. Saving "a" again
        // with "7" overwrites that domain's entry only.
        beforeLoginUrgentMessage[urgentMessageCheck.host] = urgentMessageCheck.idx
        val data = gson.toJson(beforeLoginUrgentMessage)

        val editor = preference.edit()
        editor.putString(PreferenceConstant.BEFORE_LOGIN_URGENT_MESSAGE, data)
        Logg.v("wii preference", "saveUrgentMessageDoNotSee @\n" + data)
        return editor.commit()
    }

    /**
     * After login, the skip state lives in the user's userConfig rather than under a separate key.
     * An empty string means no message was skipped.
     */
    fun getAfterLoginUrgentMessageDoNotSee(user : UserAccount): UrgentMessageCheck?{
        return if (user.userConfig.latestSkipUrgentMessageIdx != ""){
            UrgentMessageCheck(user.customerDomain, user.userConfig.latestSkipUrgentMessageIdx, true)
        }else{
            null
        }
    }

    /**
     * Only the stored copy whose _id matches is changed; the passed user object is not modified.
     * The list is rewritten even when no entry matches.
     */
    fun saveAfterLoginUrgentMessageDoNotSee(user : UserAccount, urgentMessageCheck: UrgentMessageCheck): Boolean{
        val userAccountList = getUserAccountList()
        for (acc in userAccountList){
            if (acc._id == user._id){
                acc.userConfig.latestSkipUrgentMessageIdx = urgentMessageCheck.idx
                break
            }
        }
        return saveUserAccountList(userAccountList)
    }

    /**
     * Replaces the matched stored entry's whole userConfig with the one from the passed user,
     * again saving the entire list.
     */
    fun saveUserConfig(user : UserAccount): Boolean{
        val userAccountList = getUserAccountList()
        for (acc in userAccountList){
            if (acc._id == user._id){
                acc.userConfig = user.userConfig
                break
            }
        }
        return saveUserAccountList(userAccountList)
    }

}
