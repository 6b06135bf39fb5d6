/*
 * Declares the startup calls: intro data, the push token, the stored web app resource version with
 * its install, clean and copy checks, and a global urgent message, each as an Observable of
 * RGResult.
 */
package com.dalravex.readinggate.repository

import com.dalravex.readinggate.model.webapp.WebAppResourceVersion
import com.dalravex.readinggate.model.webservice.Intro
import com.dalravex.readinggate.model.webservice.UrgentMessage
import com.dalravex.readinggate.repository.core.RGResult
import io.reactivex.Observable

interface AppIntroRepository {
    fun getIntro(): Observable<RGResult<Intro>>
    //Push
    fun getFcmPushToken(): Observable<RGResult<String>>
    //EBook
    fun checkTokenSaved(appVersion: String): Observable<RGResult<Boolean>>
    fun getWebAppResourceVersion(): Observable<RGResult<WebAppResourceVersion>>
    /**
     * Pairs with getWebAppResourceVersion, which reads back the version saved here.
     */
    fun setWebAppResourceVersion(webAppResVer: WebAppResourceVersion): Observable<RGResult<Boolean>>

    fun getWebAppResourceInstall(): Observable<RGResult<Boolean>>
    fun getWebAppResourceClean(): Observable<RGResult<Boolean>>

    fun checkCopyEBookResource(): Observable<RGResult<Boolean>>
    fun getGlobalUrgentMessage(): Observable<RGResult<UrgentMessage>>

}
