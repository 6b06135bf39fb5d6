/*
 * Hosts a full-screen WebView that runs the bundled web app and connects its commands to native
 * screens and session state. onCreateView builds the WebView, configures it in initWebView, and
 * attaches an anonymous WebAppContentCommandAdapter. Its onReceive* overrides start activities,
 * rebuild Session and LegacyInterface, and start downloads, and its send* methods carry replies
 * back to the page, including the results that arrive in onActivityResult. The bridge is connected
 * only once, from onProgressChanged after progress reaches 90, and a resource-version report
 * follows the connect. The callbacks share isClearHistory (set on login, consumed in
 * onPageFinished), noticeReadIdx (set when an urgent message is shown, read when its result
 * returns, saved across recreation) and the loading dialog driven by startWait and endWait.
 */
package com.dalravex.readinggate.ui.webapp.content

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

import androidx.fragment.app.Fragment

import com.dalravex.readinggate.LgUplusInterface
import com.dalravex.readinggate.R
import com.dalravex.readinggate.ReadinggateApplication
import com.dalravex.readinggate.common.ViewModelFactory
import com.dalravex.readinggate.legacy.LegacyInterface
import com.dalravex.readinggate.model.UserAccount
import com.dalravex.readinggate.model.webapp.WebAppStorage
import com.dalravex.readinggate.model.webservice.LoginResult
import com.dalravex.readinggate.model.webservice.UrgentMessage
import com.dalravex.readinggate.model.webservice.UserInfo
import com.dalravex.readinggate.repository.Session
import com.dalravex.readinggate.repository.webservice.ReadinggateApiClient
import com.dalravex.readinggate.ui.webapp.WebAppBaseFragment
import com.dalravex.readinggate.ui.webapp.mobilecert.MobileCertActivity
import com.dalravex.readinggate.ui.webapp.payment.PaymentActivity
import com.dalravex.readinggate.ui.webapp.study.WebAppStudyFragment
import com.dalravex.readinggate.ui.webview.UrgentMessageActivity
import com.dalravex.readinggate.ui.webview.WebViewActivity
import com.dalravex.readinggate.legacy.ui.study.leveltest.LevelTestActivity
import com.dalravex.readinggate.viewmodel.LgUplusVM
import com.dalravex.readinggate.viewmodel.WebAppVM
import com.dalravex.readinggate.legacy.common.Logg
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject

import io.reactivex.disposables.Disposable

import java.io.File

/**
 * 웹 앱 컨텐츠 Fragment
 */
class WebAppContentFragment : WebAppBaseFragment() {

    /**
     * Created only in onCreateView and only when an activity is attached, so it stays null
     * otherwise.
     */
    private var webView: WebView? = null
    /**
     * Created together with webView, so when there is no activity it stays null and every use goes
     * through a safe call.
     */
    private var rgWebIfAdapter: WebAppContentCommandAdapter? = null
    /**
     * Taken from the shared factory when the fragment is constructed; the !! requires the factory
     * to return an instance at that moment.
     */
    private val webAppVM: WebAppVM = ViewModelFactory.getInstance().get(WebAppVM::class.java)!!
    /**
     * Holds the host's storage object. onReceiveUpdateAppStorage writes the page's values into it
     * before the host saves, and onProgressChanged hands it to connect.
     */
    private var appStorage: WebAppStorage.AppStorage? = null
    /**
     * Makes onProgressChanged connect the bridge once per fragment instance. Nothing in this class
     * sets it back to false.
     */
    private var isConnect: Boolean = false
    /**
     * Becomes true once progress reaches 90 and is cleared only by initWebView.
     */
    private var isWebContentLoaded: Boolean = false
    private var loadingDialog: Dialog? = null
    /**
     * Set when the page reports a login. The next onPageFinished clears the WebView history, so
     * onBackPressed cannot step back past that point.
     */
    private var isClearHistory:Boolean = false
    /**
     * Index of the last urgent message that was shown. A repeat with the same index is skipped,
     * logout resets it, and it is saved in the instance state.
     */
    private var noticeReadIdx:String? = null
    /**
     * The only download-state subscription kept. Each new download request replaces it, and
     * onDestroyView disposes it.
     */
    private var downloadDispose:Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Read before the views are built, so the host's storage is ready by the time the bridge
        // connects.
        appStorage = host?.getWebAppStorage()
        val context = inflater.context
        val frameLayout = FrameLayout(context)
        // Without an activity an empty FrameLayout is returned, with no WebView and no adapter.
        if (activity != null) {
            this.webView = WebView(context)
            frameLayout.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
            initWebView(webView!!)

            // Each override below handles one command from the page; the send* methods on this
            // same adapter send replies back to it.
            rgWebIfAdapter = object : WebAppContentCommandAdapter(Handler(Looper.getMainLooper())) {

                override fun onReceiveWebAppLoaded() {
                    host?.onWebAppContentLoadSuccess()
                }

                override fun onReceiveShowUrgentMessage(urgentMessage: UrgentMessage) {
                    // A message is launched only when its idx differs from the last one shown. For
                    // example, receiving idx "7" twice opens the screen once. The idx is recorded
                    // so onActivityResult can report which message was read.
                    if(urgentMessage.idx != noticeReadIdx) {
                        val intent = Intent(activity, UrgentMessageActivity::class.java)
                        intent.putExtra("KEY_DATA", urgentMessage)
                        startActivityForResult(intent, Constants.REQUEST_URGENT_MESSAGE)
                        // Passing zero for both animations turns off the activity transition.
                        activity?.overridePendingTransition(0, 0)
                        noticeReadIdx = urgentMessage.idx
                    }
                }

                override fun onReceiveLogin() {
                    // A pending push link opens only when it belongs to the student who just
                    // logged in. It is cleared in both cases, so it is used at most once.
                    Session.pushLink?.let {
                        if(it.studentId == Session.studentId) {
                            val intent = Intent(applicationContext,
                                WebViewActivity::class.java)
                            intent.putExtra("KEY_TITLE", it.title)
                            intent.putExtra("KEY_URL", it.url)
                            intent.putExtra("KEY_USE_EXTERNAL_BROWSER", true)
                            startActivity(intent)
                        }
                        Session.pushLink = null
                    }
                    isClearHistory = true
                }

                override fun onReceiveLogout() {
                    // Forgetting the shown index lets the same urgent message appear again after
                    // the next login.
                    noticeReadIdx = null
                    Session.logout(applicationContext)
                }

                // Rebuilds the native session from the storage the page sends, points the API
                // client and the legacy module at the customer's server, copies the values into
                // the host's storage, and may restart the app when the language changes.
                override fun onReceiveUpdateAppStorage(webAppStorage: WebAppStorage, isUpdate: Boolean?) {
                    val appStorage = webAppStorage.appStorage

                    // When userCustomer is null, the account keeps its default field values.
                    val account = UserAccount()
                    appStorage.session.userCustomer?.let {
                        account._id = it._id
                        account.customerDomain = it.customerDomain
                        account.customerName = it.customerName
                        account.customerType = it.customerType
                        // Joins the host, port and a trailing slash. For example, appSvrUrl "A"
                        // with appSvrPort 80 gives "A:80/".
                        account.appServerUrl = it.appSvrUrl + ":" + it.appSvrPort + "/"
                        account.country = it.country ?: "ko"
                        account.userConfig = it.userConfig
                    }

                    // The API client is pointed at the customer's server before the session is
                    // stored.
                    ReadinggateApiClient.getInstance().hostUrl = account.appServerUrl

                    val loginInfo = LoginResult.LoginInfo(appStorage.session.sessionId,appStorage.session.studentId,appStorage.session.SData, appStorage.session.custId, appStorage.session.changePasswordYn)
                    val userInfo = UserInfo()
                    userInfo.userData = appStorage.session.userInfo
                    userInfo.studentHistory = appStorage.session.classInfo
                    userInfo.readingUnit = appStorage.session.readingUnitInfo
                    userInfo.avatar = appStorage.session.avatarInfo
                    Session.setLoginInfo(account, loginInfo)
                    Session.userInfo = userInfo

                    // The legacy module gets the same session, directories and host. Its logout,
                    // go-main and user-info callbacks are forwarded to the page through the
                    // adapter.
                    val uplusInstance = LegacyInterface.getInstance()
                    uplusInstance.setSession(Session.sData, Session.studentId)
                    uplusInstance.setDir(appContext.resourcePreKDir, appContext.resourceEBookDir, appContext.resourceDoDoABCDir, appContext.cacheDir)
                    uplusInstance.updateHostDomain(account.appServerUrl)
                    uplusInstance.setOnGoLogout {
                        Logg.d("zed legacy", "onGoLogout")
                        rgWebIfAdapter?.sendLogout()
                    }
                    uplusInstance.setOnGoMain {
                        Logg.d("zed legacy", "setOnGoMain")
                        rgWebIfAdapter?.sendFinishStudy(it)
                    }
                    // These two callbacks only write a log line.
                    uplusInstance.setOnUpdateBookMode { _mode, _classAppType ->
                        Logg.d("zed legacy", "onUpdateBookMode")
                    }
                    uplusInstance.setOnNetworkRequestTime {
                        Logg.d("zed legacy", "onNetworkRequestTime")
                    }
                    uplusInstance.setOnUpdateUserInfo {
                        Logg.d("zed legacy", "setOnUpdateUserInfo")
                        rgWebIfAdapter?.sendUpdateUserInfo()
                    }

                    val newLanguage = appStorage.getTargetLanguageNativeAppCode()
                    // The comparison runs before Session.language is overwritten two lines later,
                    // so it sees the old value.
                    val isLanguagechanged = Session.language != appStorage.getTargetLanguageNativeAppCode()
                    Logg.e("zed language","CURRENT LANGUAGE: ${Session.language} ... $newLanguage")
                    Session.language = newLanguage
                    uplusInstance.setLanguage(Session.language)

                    // The fields are copied one by one into the host's existing storage object
                    // instead of replacing it, and then the host saves that object in the
                    // background.
                    this@WebAppContentFragment.appStorage?.targetLanguage = appStorage.targetLanguage
                    this@WebAppContentFragment.appStorage?.deviceId = appStorage.deviceId
                    this@WebAppContentFragment.appStorage?.userCustomerHistory = appStorage.userCustomerHistory
                    this@WebAppContentFragment.appStorage?.session = appStorage.session
                    this@WebAppContentFragment.appStorage?.isGroupIntroSettingEnter = appStorage.isGroupIntroSettingEnter
                    this@WebAppContentFragment.appStorage?.groupIntroUserCustomer = appStorage.groupIntroUserCustomer
                    host?.saveWebAppStorageAsync()

                    var disposable:Disposable?=null
                    // This runs only when isUpdate is explicitly true, so null or false skips it.
                    // For example, with isUpdate true and the language going from "ko" to "en",
                    // setLanguage("en") runs and the app restarts whatever the result; a true
                    // result also clears the default-language flag.
                    if (isUpdate==true && (Session.isAvailableDefaultLanguage || isLanguagechanged)) {
                        disposable = webAppVM.setLanguage(newLanguage)
                            .subscribe {
                                if(it) {
                                    Session.isAvailableDefaultLanguage = false
                                }
                                host?.restartApplication()
                                disposable?.dispose()
                            }
                    }
                }

                // Opens the URL in the in-app WebViewActivity. onReceiveExternalWebBrowser instead
                // tries an outside handler first.
                override fun onReceiveWebBrowser(url:String, title:String?) {
                    val intent = Intent(applicationContext, WebViewActivity::class.java)
                    intent.putExtra("KEY_TITLE", title)
                    intent.putExtra("KEY_URL", url)
                    startActivity(intent)
                }

                override fun onReceiveExternalWebBrowser(url: String) {
                    showWebBrowser(url)
                }

                // The book JSON is passed as the "BOOK" argument. The study fragment is added by
                // tag with no container and gets a back-stack entry named "WASF", so Back pops it.
                override fun onReceiveStartStudy(type:String, bookInfoJson: String) {

                    var fragment: Fragment = WebAppStudyFragment()
                    var bundle = Bundle()
                    bundle.putString("BOOK", bookInfoJson)
                    fragment.arguments = bundle

                    fragmentManager?.beginTransaction()?.addToBackStack("WASF")?.add(fragment, "WASF")?.commit()
                }

                override fun onReceiveStartLevelTest(startLevel: String) {
                    val intent = Intent(applicationContext, LevelTestActivity::class.java)
                    intent.putExtra("KEY_START_LEVEL", startLevel)
                    startActivityForResult(intent, Constants.REQUEST_START_LEVEL_TEST)
                }

                // The four strings go into a nested Bundle under "KEY_DAYA", and the result comes
                // back under REQ_PAYMENT.
                override fun onReceivePurchaseItem(productTitle: String, productName: String, remainingStudyDay: String, addedStudyDay: String) {

                    val intent = Intent(applicationContext, PaymentActivity::class.java)
                    var bundle = Bundle()
                    bundle.putString("KEY_PRODUCT_TITLE", productTitle)
                    bundle.putString("KEY_PRODUCT_NAME", productName)
                    bundle.putString("KEY_REMAINING_DAY", remainingStudyDay)
                    bundle.putString("KEY_ADDED_DAY", addedStudyDay)
                    intent.putExtra("KEY_DAYA", bundle)
                    startActivityForResult(intent, REQ_PAYMENT)
                }

                override fun onReceiveClearBookResource() {
                    // The loading dialog covers the cleanup. When it finishes, the resource
                    // versions are sent again, the dialog is closed, and the alert appears only if
                    // the activity is still alive.
                    this@WebAppContentFragment.startWait()
                    var disposable:Disposable?=null
                    disposable = webAppVM.webAppCleanStorage.subscribe {
                        sendWebAppResourceVersion()
                        endWait()
                        if(activity != null && !activity!!.isFinishing) {
                            onShowAlert(getString(R.string.app_info_optimize_success))
                        }
                        disposable?.dispose()
                    }
                }

                override fun onReceiveMobileCert(url:String) {
                    val intent = Intent(applicationContext, MobileCertActivity::class.java)
                    intent.putExtra("KEY_URL", url)
                    startActivityForResult(intent, Constants.REQUEST_MOBILE_CERT)
                }

                override fun onReceiveResourceDownload(type: String, isEnter:Boolean)
                {
                    // Only "PreK" and "DoDoABC" map to a book key; any other type does nothing.
                    val book = when(type) {
                        "PreK"-> "PRE_K"
                        "DoDoABC"-> "DODO_ABC"
                        else ->null
                    }
                    if(book != null) {

                        // The previous subscription is dropped so that only one listener reacts to
                        // download state. It is set up before the host's download view is shown.
                        downloadDispose?.dispose()
                        downloadDispose = webAppVM.downloadState.subscribe {
                            if (it.isSuccess) {
                                sendWebAppResourceVersion()
                                // After a successful download the versions are sent again. When
                                // isEnter is true, the page is also told to open the matching
                                // library, for example "PreK" becomes "PK".
                                if (isEnter) {
                                    val library = when (type) {
                                        "PreK" -> "PK"
                                        "DoDoABC" -> "DoDoABC"
                                        else -> ""
                                    }
                                    sendGoToLibrary(library)
                                }
                            }
                        }
                        host?.showResourceDownloadView(book)
                    }
                }

                override fun onReceiveLgUplusLog(viewName: String, viewCode: String) {
                    // 메뉴 선택 로그 (LG U+ menu log)
                    val vm = ViewModelFactory.getInstance().get<LgUplusVM>(LgUplusVM::class.java)!!
                    // Builds the menu-type parameters from viewName and viewCode and sends the
                    // request. The result is not used.
                    vm.getLgUplusLog(LgUplusInterface.setMenuType(LgUplusInterface.getLogParameters(LgUplusInterface.EventType.APP_MENU), viewName, viewCode))
                        .subscribe()
                }
            }

            // Attached only after every override above is in place.
            rgWebIfAdapter!!.attachWebView(webView!!)
        }
        return frameLayout
    }

    /**
     * The adapter and the download subscription are released together with the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        rgWebIfAdapter?.destroy()
        downloadDispose?.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After recreation, restores the WebView's history and the index of the shown message.
        if(savedInstanceState != null) {
            this.webView?.restoreState(savedInstanceState)
            this.noticeReadIdx = savedInstanceState.getString(KEY_NOTICE_READ_IDX)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        this.webView?.saveState(outState)
        // The index is written only when set; otherwise the restore reads null.
        if(noticeReadIdx != null) {
            outState.putString(KEY_NOTICE_READ_IDX, noticeReadIdx)
        }
    }

    /**
     * Does nothing when there is no WebView. Normally it loads index.html from the web app
     * resource folder as a file URI. When IS_LOG_PRINT is set, it loads the fixed development
     * address instead.
     */
    fun startContentLoad() {
        webView?.let {
            val webAppFile = File(appContext.resourceWebAppDir.absolutePath, "index.html")
            if(!ReadinggateApplication.IS_LOG_PRINT) {
                it.loadUrl(Uri.fromFile(webAppFile).toString())

            } else {
                // 개발 서버 접속
                it.loadUrl("http://172.30.81.2:3000/")

            }
        }
    }

    /**
     * First tries any app that handles ACTION_VIEW for the URI. If none exists, it opens the URL
     * in WebViewActivity with no title.
     */
    fun showWebBrowser(url: String) {
        val uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        try {
            startActivity(intent)
        } catch (ex: ActivityNotFoundException) {
            val intent = Intent(applicationContext, WebViewActivity::class.java)
            intent.putExtra("KEY_URL", url)
            startActivity(intent)
        }
    }

    /**
     * Resets the loaded flag and sets up the settings, the navigation client and the dialog
     * client. JavaScript is enabled, caching is off so each load reads the files again, and file
     * access lets the file-based page load its local resources.
     */
    private fun initWebView(wv: WebView) {
        isWebContentLoaded = false

        val settings = wv.settings
        settings.javaScriptEnabled = true
        settings.loadWithOverviewMode = true
        settings.setJavaScriptCanOpenWindowsAutomatically(true)
        settings.setSupportMultipleWindows(false)
        settings.useWideViewPort = true
        // A fixed 100 percent zoom keeps the page's text size independent of the system font
        // scale.
        settings.textZoom = 100
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.allowFileAccess = true
        settings.allowContentAccess = true
        // Each setting is applied only on API levels that have it.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        if (Build.VERSION.SDK_INT >= 16) {
            settings.allowFileAccessFromFileURLs = true
        }
        if (Build.VERSION.SDK_INT >= 16) {
            settings.allowUniversalAccessFromFileURLs = true
        }

        wv.webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // The flag is cleared on the first finished page after login.
                if(isClearHistory) {
                    view?.clearHistory()
                    isClearHistory = false
                }
            }

            // On API 21 and above, any URL starting with "http" leaves the WebView through
            // showWebBrowser, and other schemes such as file load inside it. The string overload
            // below applies the same rule through the older callback.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                if (request != null && Build.VERSION.SDK_INT >= 21) {
                    val url = request.url.toString()
                    if (url.startsWith("http")) {
                        showWebBrowser(url)
                        return true
                    }
                }
                return super.shouldOverrideUrlLoading(view, request)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url != null && url.startsWith("http")) {
                    showWebBrowser(url)
                    return true
                }
                return super.shouldOverrideUrlLoading(view, url)
            }
        }
        wv.webChromeClient = object : WebChromeClient() {
            // Shows the JavaScript alert as a native dialog. The script resumes when the dialog is
            // dismissed on API 17 and above, when OK is tapped on older devices, or at once when
            // there is no activity. Returning true stops the WebView from showing its own dialog.
            override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                if(activity != null) {
                    val builder = AlertDialog.Builder(activity)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok) { dialog, which ->
                            if (Build.VERSION.SDK_INT < 17) {
                                result?.cancel()
                            }
                        }
                        .setCancelable(false)
                    if (Build.VERSION.SDK_INT >= 17) {
                        builder.setOnDismissListener { result?.cancel() }
                    }
                    builder.create().show()
                } else {
                    result?.cancel()
                }
                return true
            }

            // The message may be JSON with "message", "yes" and "no" fields, and "OK" or "CANCEL"
            // are swapped for the system labels. For example,
            // {"message":"Delete?","yes":"OK","no":"No"} shows "Delete?" with the system OK button
            // and "No". If parsing fails, the raw text is shown with the default labels.
            override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                if(activity != null) {
                    var msg = message
                    var okMsg = ""
                    var noMsg = ""
                    try {
                        val gson = GsonBuilder().create()
                        val jobj = gson.fromJson<JsonObject>(message, JsonObject::class.java)
                        // the text replaces the raw message only once all fields are read
                        val jsonMsg = jobj["message"].asString
                        okMsg = jobj["yes"].asString
                        if (okMsg == "OK") {
                            okMsg = getString(android.R.string.ok)
                        }
                        noMsg = jobj["no"].asString
                        if (noMsg == "CANCEL") {
                            noMsg = getString(android.R.string.cancel)
                        }
                        msg = jsonMsg
                    } catch (ex: Exception) {
                        if (message == null) {
                            throw NullPointerException()
                        }
                        okMsg = getString(android.R.string.ok)
                        noMsg = getString(android.R.string.cancel)
                        ex.printStackTrace()
                    }

                    // The positive button confirms the script's result and the negative button
                    // cancels it. The dialog cannot be dismissed any other way.
                    AlertDialog.Builder(activity)
                        .setMessage(msg)
                        .setPositiveButton(okMsg) { dialog, which -> result?.confirm() }
                        .setNegativeButton(noMsg) { dialog, which -> result?.cancel() }
                        .setCancelable(false)
                        .create()
                        .show()
                } else {
                    result?.cancel()
                }
                return true
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // Progress is treated as loaded at 90 rather than 100.
                if (newProgress >= 90) {
                    isWebContentLoaded = true
                }

                if (isWebContentLoaded && !isConnect) {
                    // Uses the host's storage when present. Otherwise it builds a fresh one from
                    // the session's language and deviceId.
                    val appStorage = run {
                        if (appStorage == null) {
                            var appStorage = WebAppStorage.AppStorage()
                            appStorage.setTargetLanguageNativeAppCode(Session.language)
                            appStorage.deviceId = Session.deviceId
                            appStorage
                        } else {
                            appStorage!!
                        }
                    }
                    // While the default-language flag is set, targetLanguage is sent as "Unknown".
                    if(Session.isAvailableDefaultLanguage) {
                        appStorage.targetLanguage = "Unknown"
                    }
                    rgWebIfAdapter?.connect("6.0.8", false, appStorage)
                    // The flag is set right after connect so that later progress events do not
                    // connect again.
                    isConnect = true
                    sendWebAppResourceVersion()
                }
            }

        }
    }

    /**
     * Turns each returned screen result into the matching reply to the page. An urgent message
     * reports false agreement when no data comes back. Payment and level test report false for any
     * result other than OK. Mobile certification replies only on OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == Constants.REQUEST_URGENT_MESSAGE) {
            if (resultCode == Activity.RESULT_OK) {
                val isAgree = if (data != null) data.getBooleanExtra("KEY_DATA", false) else false
                rgWebIfAdapter?.sendReadUrgentMessage(noticeReadIdx!!, isAgree)
            }
        } else if(requestCode == REQ_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                rgWebIfAdapter?.sendPurchase(true)
            } else {
                rgWebIfAdapter?.sendPurchase(false)
            }
        } else if(requestCode == Constants.REQUEST_MOBILE_CERT) {
            if (resultCode == Activity.RESULT_OK) {
                val cmd = data!!.getStringExtra("KEY_CMD")!!
                val certData = data.getStringExtra("KEY_DATA")
                rgWebIfAdapter?.sendMobileCertificationSuccess(cmd, certData)
            }
        } else if(requestCode == Constants.REQUEST_START_LEVEL_TEST) {
            if(resultCode == Activity.RESULT_OK) {
                rgWebIfAdapter?.sendFinishLevelTest(true)
            } else {
                rgWebIfAdapter?.sendFinishLevelTest(false)
            }
        }
    }
    /**
     * Steps back through the WebView history first, and only then passes Back to the base class.
     */
    override fun onBackPressed(): Boolean {
        if (webView?.canGoBack() == true) {
            webView!!.goBack()
            return true
        }
        return super.onBackPressed()
    }

    /**
     * Reads the current web app resource version and sends it to the page. The subscriber disposes
     * its own subscription through the captured variable once it has handled a value.
     */
    fun sendWebAppResourceVersion() {
        var disposable:Disposable?=null
        disposable = webAppVM.currentWebAppResourceVersionCheck
            .subscribe{
                rgWebIfAdapter?.sendWebAppResourceCheck(it)
                disposable?.dispose()
            }

    }

    private fun sendLgUplusInfo() {
        rgWebIfAdapter?.sendLgUplusInfo(LgUplusInterface.agent_id,
            LgUplusInterface.class_code,
            LgUplusInterface.sa_id,
            LgUplusInterface.cName,
            LgUplusInterface.cGrade,
            LgUplusInterface.cGender,
            LgUplusInterface.cResidence)
    }

    /**
     * Shows a loading dialog that cannot be cancelled. It does nothing if there is no activity,
     * the activity is finishing, or a dialog is already showing, so repeated calls never stack
     * dialogs.
     */
    fun startWait() {
        if(activity!=null && !requireActivity().isFinishing) {
            if (loadingDialog?.isShowing == true) {
                return
            }
            var builder = androidx.appcompat.app.AlertDialog.Builder(requireActivity())
            builder.setView(R.layout.dialog_loading)
            builder.setCancelable(false)
            loadingDialog = builder.create()
            loadingDialog?.show()
        }
    }
    fun endWait() {
        // The reference is cleared so that the next startWait builds a new dialog.
        if (loadingDialog != null && loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
            loadingDialog = null
        }
    }

    companion object {
        /**
         * Request code for PaymentActivity, matched in onActivityResult.
         */
        private const val REQ_PAYMENT = 1003
        private const val KEY_NOTICE_READ_IDX = "noticeReadIdx"
    }

    private fun attachLgUplusInterface() {
        // 스터디 로그
        LegacyInterface.getInstance()
            .setOnLgUplusLog { studyStartTime, studyEndTime, activityName, bookID, fluencyPoints ->
                val vm = ViewModelFactory.getInstance().get<LgUplusVM>(LgUplusVM::class.java)!!
                val parameters = LgUplusInterface.getLogParameters("0A00")
                val start = if (studyStartTime <= 0) "" else LgUplusInterface.toTimeLog(studyStartTime)
                val end = if (studyEndTime <= 0) "" else LgUplusInterface.toTimeLog(studyEndTime)
                val groups = bookID.split("-")
                // 책 구분코드
                val classCode = when (groups[0]) {
                    "EB" -> "001006"
                    "PB" -> "001001"
                    else -> ""
                }
                val score = if (fluencyPoints >= 0) fluencyPoints.toString() else ""
                parameters["EventStartTime"] = start              // 시작일시
                parameters["EventEndTime"] = end                // 종료일시
                parameters["ClassCode"] = classCode              // 클래스코드 (PB:001001, EB:001006)
                parameters["ClassName"] = activityName               // 컨텐츠명
                parameters["ClassFirstGroup"] = groups[0]          // 카테고리(PB, EB)
                parameters["ClassSecondGroup"] = groups[1]
                parameters["ClassThirdGroup"] = groups[2]
                parameters["Score"] = score

                vm.getLgUplusLog(parameters)
                    .subscribe()
            }
        // 누적시간 로그
        LegacyInterface.getInstance()
            .setOnLgUplusStudyCumulativeLog { bookID ->
                val vm = ViewModelFactory.getInstance().get<LgUplusVM>(LgUplusVM::class.java)!!
                vm.getLgUplusStudyCumulativeLog(LgUplusInterface.getStudyCumulativeLogParameters(bookID))
                    .subscribe()
            }
    }
}
