/*
 * Drives the app's launch and web-app resource flow on top of the intro and user repositories,
 * using RxJava to run repository calls on the io scheduler and deliver results on the Android main
 * thread. getAppLaunch fills two cached fields: the server's Intro and the locally stored resource
 * versions. The size, URL, download, version-update and version-check members all read those
 * cached fields, so getAppLaunch must succeed before them. initialize must run first of all,
 * because every repository-backed member reads the lateinit repositories. A download fetches a
 * zip, unpacks it into the install folder, then writes the new version number back through the
 * repository.
 */
package com.dalravex.readinggate.viewmodel

import com.dalravex.readinggate.common.BaseViewModelImpl
import com.dalravex.readinggate.model.webapp.WebAppResourceVersion
import com.dalravex.readinggate.model.webservice.Intro
import com.dalravex.readinggate.model.webservice.UrgentMessage
import com.dalravex.readinggate.repository.AppIntroRepository
import com.dalravex.readinggate.repository.RepositoryFactory
import com.dalravex.readinggate.repository.Session
import com.dalravex.readinggate.repository.UserRepository
import com.dalravex.readinggate.repository.core.RGResult
import com.dalravex.readinggate.repository.core.State
import com.dalravex.readinggate.repository.webservice.ReadinggateApiClient
import com.dalravex.readinggate.util.FileStreamBase
import com.dalravex.readinggate.util.HttpFileDownloadUtil
import com.dalravex.readinggate.util.ZipUtil
import com.dalravex.readinggate.legacy.common.Logg
import com.dalravex.readinggate.legacy.common.Util

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

import java.io.File

class WebAppVMImpl : BaseViewModelImpl(), WebAppVM {

    /**
     * Set only by initialize; any use before that throws UninitializedPropertyAccessException.
     */
    private lateinit var userRepo: UserRepository
    internal lateinit var appIntroRepo: AppIntroRepository
    /**
     * Set from the intro result in getAppLaunch and read by the size, URL, version-update and
     * version-check members, which treat null as "not loaded yet".
     */
    internal var serverResourceInfo: Intro? = null
    /**
     * Set by getAppLaunch and webAppCleanStorage. updateWebAppResourceVersion changes this same
     * object in place before saving it.
     */
    internal var appResourceVersion: WebAppResourceVersion? = null

    /**
     * Must be set before getAppLaunch is subscribed, because the token check dereferences it with
     * !!.
     */
    override var appVer: String? = null

    /**
     * A PublishSubject delivers only the states emitted after an observer subscribes; earlier
     * states are not replayed.
     */
    override var downloadState: Subject<WebAppVM.DownloadState> = PublishSubject.create()

    override fun initialize() {
        appIntroRepo = RepositoryFactory.appIntroRepository
        userRepo = RepositoryFactory.userRepository
    }

    /**
     * Emits at most one AppUpdate, and only when checkFailed approves the combined result. When
     * the resource install did not report true, or any of the three checks failed, the result is
     * marked FAIL.
     */
    override fun getAppLaunch(): Observable<WebAppVM.AppUpdate> {
        return appIntroRepo.getWebAppResourceInstall()
                .filter { it.isFinish }
                .subscribeOn(Schedulers.io())
                .flatMap {
                    // Only a finished install whose data is exactly true goes on to the three
                    // checks; null or false takes the failure branch.
                    if (it.data != null && it.data!!) {
                        // zip pairs the first finished emission of each of the three sources, so
                        // the combiner runs once all three have finished.
                        Observable
                                .zip(
                                        appIntroRepo.checkTokenSaved(appVer!!).filter { it.isFinish },
                                        appIntroRepo.getIntro().filter { it.isFinish },
                                        appIntroRepo.getWebAppResourceVersion().filter { it.isFinish },
                                        Function3<RGResult<Boolean>, RGResult<Intro>, RGResult<WebAppResourceVersion>, RGResult<WebAppVM.AppUpdate>> { token, intro, resVersion ->
                                            Logg.i("wii intro", "App Launch Result $resVersion $token $intro")
                                            val update = WebAppVM.AppUpdate()
                                            // Starts out as a success wrapping update; the else
                                            // branch below turns the same object into a failure.
                                            val result: RGResult<WebAppVM.AppUpdate> = RGResult.createSuccess(update)
                                            if (token.isSuccess && intro.isSuccess && resVersion.isSuccess) {
                                                serverResourceInfo = intro.data
                                                appResourceVersion = resVersion.data
                                                // The required test runs first, so an app older than
                                                // update_ver_android is marked isRequired even if it
                                                // would also be below current_ver_android.
                                                if (!Util.isFinalVersion(appVer, intro.data?.update_ver_android)) {
                                                    update.value = WebAppVM.AppUpdate.isRequired
                                                } else if (!Util.isFinalVersion(appVer, intro.data?.current_ver_android)) {
                                                    update.value = WebAppVM.AppUpdate.isRecommended
                                                }
                                                // The web-app check runs only while the value is
                                                // still isUptodate, so a required or recommended app
                                                // update hides a pending web-app update.
                                                if (update.value == WebAppVM.AppUpdate.isUptodate) {
                                                    if (com.dalravex.readinggate.legacy.common.Util.hasUpdateVersion(resVersion.data?.webApp, intro.data?.update_ver_react ?: null)) {
                                                        update.value = WebAppVM.AppUpdate.isWebAppUpdate
                                                    }
                                                }
                                                result.data = update
                                            } else {
                                                result.result.code = "300000"
                                                result.result.message = ""
                                                result.state = State.FAIL
                                                result.data = null
                                            }

                                            result
                                        }
                                )
                    } else {
                        var result: RGResult<WebAppVM.AppUpdate> = RGResult.create(null)
                        result.result.code = "300000"
                        result.result.message = ""
                        result.state = State.FAIL
                        result.data = null

                        Observable.just(result)
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap {
                    Logg.d("wii intro", "App Launch ! $it")
                    // When checkFailed returns true the AppUpdate is passed on; when it returns
                    // false the stream completes with no item.
                    return@flatMap if (checkFailed(it, "getAppLaunch()")) {
                        Observable.just(it.data!!)
                    } else {
                        Observable.empty<WebAppVM.AppUpdate>()
                    }
                }
    }

    /**
     * Emits the urgent message once checkFailed approves the result; otherwise the stream
     * completes empty.
     */
    override fun getGlobalUrgentMessage(): Observable<UrgentMessage> {
        return appIntroRepo.getGlobalUrgentMessage()
                .filter { it.isFinish }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap {
                    return@flatMap if (checkFailed(it, "getGlobalUrgentMessage()")) {
                        if (it.data == null) {
                            val message = UrgentMessage()
                            // When there is no message, a placeholder with idx "null" is emitted
                            // so subscribers still get an item and can tell this case apart.
                            message.idx = "null"

                            Observable.just(message)
                        } else {
                            Observable.just(it.data)
                        }
                    } else {
                        Observable.empty<UrgentMessage>()
                    }
                }
    }

    /**
     * Sends the receipt and sku with the current session data. It always emits exactly one
     * Boolean, which is the checkFailed verdict, instead of ending empty.
     */
    override fun setProductBuy(receipt: String, sku: String): Observable<Boolean> {
        return userRepo.payment(Session.sData, receipt, sku)
                .filter { it.isFinish }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap {
                    return@flatMap if (checkFailed(it, "setProductBuy()")) {
                        Observable.just(true)
                    } else {
                        Observable.just(false)
                    }
                }
    }

    /**
     * Clears the stored web-app resources, then reloads the local version record, because the
     * clean changes it. The cache is updated only when that reload succeeds.
     */
    override val webAppCleanStorage: Observable<Boolean> get() {
        return appIntroRepo.getWebAppResourceClean()
                .filter { it.isFinish }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap {
                    appIntroRepo.getWebAppResourceVersion()
                            .filter { it.isFinish }
                }
                .flatMap {
                    if (it.isSuccess) {
                        appResourceVersion = it.data

                        Observable.just(true)
                    } else {
                        Observable.just(false)
                    }
                }
    }

    /**
     * Returns -1 when no intro is cached or the type is not recognized, and 0 when the size text
     * does not parse. For example, react_size "12345" gives 12345 and "abc" gives 0.
     */
    override fun getWebAppResourceDownloadSize(type: String): Observable<Long> {
        if (serverResourceInfo != null) {
            var size: Long = -1

            if (type == "WEB_APP") {
                size = serverResourceInfo!!.react_size.toLongOrNull() ?: 0
            } else if (type == "DODO_ABC") {
                size = serverResourceInfo!!.dodo_abc_contents_size.toLongOrNull() ?: 0
            } else if (type == "PRE_K") {
                size = serverResourceInfo!!.pre_k_common_size.toLongOrNull() ?: 0
            }

            return Observable.just(size)
        }

        return Observable.just(-1L)
    }

    /**
     * An unrecognized type gives "", which executeWebAppResourceDownload treats as failure. With
     * no cached intro the stream completes empty, so callers receive no item.
     */
    override fun getWebAppResourceDownloadUrl(type: String): Observable<String> {
        if (serverResourceInfo != null) {
            var url: String? = null

            if (type == "WEB_APP") {
                url = ReadinggateApiClient.getInstance().getWebUrl(serverResourceInfo!!.react_path)
            } else if (type == "DODO_ABC") {
                url = ReadinggateApiClient.getInstance().getWebUrl(serverResourceInfo!!.dodo_abc_contents_path)
            } else if (type == "PRE_K") {
                url = ReadinggateApiClient.getInstance().getWebUrl(serverResourceInfo!!.pre_k_common_path)
            }

            return if (url != null) {
                Observable.just(url)
            } else {
                Observable.just("")
            }
        }

        return Observable.empty()
    }

    /**
     * Copies the server version for the given type into the cached local record and saves it. If
     * either cache is null, or the type is unknown, nothing changes for that type; with a null
     * cache it returns an empty stream.
     */
    override fun updateWebAppResourceVersion(type: String): Observable<Boolean> {
        if (appResourceVersion != null && serverResourceInfo != null) {
            if (type == "WEB_APP") {
                appResourceVersion!!.webApp = serverResourceInfo?.update_ver_react ?: ""
            } else if (type == "DODO_ABC") {
                appResourceVersion!!.dodoAbc = serverResourceInfo?.dodo_abc_contents_ver ?: ""
            } else if (type == "PRE_K") {
                appResourceVersion!!.preK = serverResourceInfo?.pre_k_common_ver ?: ""
            }

            return appIntroRepo.setWebAppResourceVersion(appResourceVersion!!)
                    .filter { it.isFinish }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap {
                        Observable.just(it.data!!)
                    }
        }

        return Observable.empty()
    }

    /**
     * Runs on io: it resolves the URL, downloads the file, unzips it into installDir, and then
     * records the new version. Any empty URL, failed download or failed unzip emits false.
     */
    override fun executeWebAppResourceDownload(type: String, downloadDir: File, installDir: File, progressCallback: FileStreamBase.OnProgressCallback?): Observable<Boolean> {
        return getWebAppResourceDownloadUrl(type)
                .subscribeOn(Schedulers.io())
                .flatMap {
                    if (it != "") {
                        val downloadUtil = HttpFileDownloadUtil()
                        downloadUtil.setOnProgressCallback(progressCallback)

                        val fileName = downloadUtil.makeDownloadFileName(it, downloadDir)
                        if (downloadUtil.download(it, fileName, downloadDir)) {
                            // Reports a full 1-of-1 progress once the download finishes, before
                            // unzip progress starts on the same callback.
                            progressCallback?.onProgress(1, 1, 1f)

                            val downloadFile = File(downloadDir, fileName)
                            val unzipper = ZipUtil()
                            unzipper.setOnProgressCallback(progressCallback)
                            if (unzipper.unZip(downloadFile, installDir)) {
                                // The archive is deleted only after a successful unzip; when the
                                // unzip fails, the file stays in downloadDir.
                                downloadFile.delete()
                                return@flatMap updateWebAppResourceVersion(type)
                            }
                        }
                    }

                    return@flatMap Observable.just(false)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap {
                    // Only carries the result over to the main thread after observeOn.
                    Observable.just(it)
                }
    }

    override val currentWebAppResourceVersionCheck: Observable<WebAppResourceVersion.UpdateCheck> get() {
        // Copied to locals so the null check and the later use see the same values, since the var
        // properties could change in between.
        val appResVer = appResourceVersion
        val resData = serverResourceInfo

        return if (appResVer != null && resData != null) {
            val compareResult = appResVer.createCheck(resData)

            Observable.just(compareResult)
        } else {
            // Falls back to a default UpdateCheck when getAppLaunch has not filled both caches.
            Observable.just(WebAppResourceVersion.UpdateCheck())
        }
    }

    /**
     * Emits the repository's success flag for the language change once the call finishes.
     */
    override fun setLanguage(languageCode: String): Observable<Boolean> {
        return userRepo.setLanguage(languageCode)
                .filter { it.isFinish }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap {
                    return@flatMap Observable.just(it.isSuccess)
                }
    }
}
