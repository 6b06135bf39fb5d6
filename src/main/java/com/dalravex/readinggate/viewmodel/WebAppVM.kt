/*
 * Declares the web app view-model contract: launch and update checks, per-sub-type resource
 * download and install, purchases, language and urgent messages. Almost every call returns an
 * Observable. Download outcomes are pushed through the downloadState Subject, each tagged with its
 * type and a timestamp.
 */
package com.dalravex.readinggate.viewmodel

import com.dalravex.readinggate.common.BaseViewModel
import com.dalravex.readinggate.model.webapp.WebAppResourceVersion
import com.dalravex.readinggate.model.webservice.UrgentMessage
import com.dalravex.readinggate.util.FileStreamBase
import io.reactivex.Observable
import io.reactivex.subjects.Subject
import java.io.File

interface WebAppVM : BaseViewModel {
    companion object {
        /*It is possible to have multiple downloaded WebApp version, such as PreK WebApp, GlobalWebApp.
         *WebApp sub-type is used to mark which WebApp to return */
        const val TYPE_WEB_APP = "WEB_APP"
        const val TYPE_PRE_K = "PRE_K"
        const val TYPE_DODO_ABC = "DODO_ABC"
    }

    var appVer: String?
    fun getAppLaunch(): Observable<AppUpdate>

    /**
     * value holds one of the constants below.
     */
    data class AppUpdate(var value: Int = isUptodate) {
        // The value defaults to isUptodate, so a bare AppUpdate() reports that no update is
        // needed.
        companion object {
            const val isRequired = 1
            const val isRecommended = 2
            const val isUptodate = 3
            const val isWebAppUpdate = 4
        }
    }


    fun getWebAppResourceDownloadUrl(type: String): Observable<String>

    val currentWebAppResourceVersionCheck: Observable<WebAppResourceVersion.UpdateCheck>

    fun updateWebAppResourceVersion(type: String): Observable<Boolean>


    /**
     * The time defaults to the construction moment in epoch milliseconds. Because data class
     * equality includes time, two states with the same type and outcome are unequal when they are
     * built in different milliseconds.
     */
    data class DownloadState(
        val type: String,
        val isSuccess: Boolean,
        val time: Long = System.currentTimeMillis()
    )
    /**
     * Because this is a var, the Subject can be replaced. Observers that subscribed to the
     * previous Subject do not receive values pushed to the new one.
     */
    var downloadState: Subject<DownloadState>


    fun getWebAppResourceDownloadSize(type: String): Observable<Long>


    fun executeWebAppResourceDownload(
        type: String,
        downloadDir: File, installDir: File,
        progressCallback: FileStreamBase.OnProgressCallback? = null
    ): Observable<Boolean>

    fun setProductBuy(receipt: String, sku: String): Observable<Boolean>

    fun setLanguage(languageCode: String): Observable<Boolean>

    fun getGlobalUrgentMessage(): Observable<UrgentMessage>

    val webAppCleanStorage: Observable<Boolean>

}
