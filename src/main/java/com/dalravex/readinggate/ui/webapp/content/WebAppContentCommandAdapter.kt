/*
 * Bridges a WebView-hosted web app and native code in both directions through one JavaScript
 * interface object. attachWebView registers that object and wires two lambdas: one turns outgoing
 * commands into loadUrl calls on the WebView, the other routes incoming commands to
 * commandReceiver. Each send method builds a command name plus an optional key/value map,
 * serializes it with the shared Gson instance and hands it to the interface. Incoming commands are
 * parsed on the calling thread, then the matching abstract callback is posted to uiHandler. Call
 * attachWebView before connect or any send method; until then, and after destroy, sends do
 * nothing.
 */
package com.dalravex.readinggate.ui.webapp.content

import android.os.Build
import android.os.Handler
import android.webkit.WebView
import com.dalravex.readinggate.ReadinggateApplication
import com.dalravex.readinggate.model.webapp.WebAppInterfaceModel
import com.dalravex.readinggate.model.webapp.WebAppResourceVersion
import com.dalravex.readinggate.model.webapp.WebAppStorage
import com.dalravex.readinggate.model.webservice.UrgentMessage
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import java.io.File
import java.io.FileOutputStream

/**
 * Subclasses supply the abstract onReceive callbacks; this class only decodes commands and posts
 * those callbacks, never calling them directly from the receiving thread.
 */
abstract class WebAppContentCommandAdapter(
    val uiHandler: Handler
) {
    /**
     * One instance is used for outgoing serialization, for incoming parsing and by the interface
     * object built in attachWebView.
     */
    val gson: Gson = GsonBuilder().create()

    /**
     * Kept so the command sender can call loadUrl and destroy can unregister the interface; null
     * until attachWebView runs.
     */
    private var host: WebView? = null
    /**
     * Every send method reaches the web only through a safe call on this field, so while it is
     * null the message is dropped without error.
     */
    var rgWebIf: ReadinggateWebAppInterface? = null

    /**
     * WebView 에 JS 인터페이스를 부착한다.
     */
    fun attachWebView(webView: WebView) {
        host = webView

        val rwai = ReadinggateWebAppInterface(gson)
        // The JavaScript-side name registered here must match the name removed in destroy.
        webView.addJavascriptInterface(rwai, "ReadinggateJSIF")
        // The interface calls this with a command name and an optional JSON object for every
        // message the page sends.
        rwai.setCommandReceiver(::commandReceiver)

        // WEB에 명령 전송하기 위해 기능 제공
        rwai.setCommandSender { command ->
            host?.loadUrl(command)
        }
        // Published only after both lambdas are set, so a send through this field always has a
        // receiver and sender in place.
        rgWebIf = rwai
    }

    /**
     * JS 인터페이스를 제거하고 rgWebIf 를 해제한다.
     */
    fun destroy() {
        // host is left set; only rgWebIf is cleared, which turns later send calls into no-ops.
        host?.removeJavascriptInterface("ReadinggateJSIF")
        rgWebIf = null
    }

    /**
     * WEB 과의 연결
     */
    fun connect(version: String, isLgUplus: Boolean, appStorage: WebAppStorage.AppStorage) {
        // Connection is established before the init message is sent, so APP_STORAGE_INIT follows
        // the connect call on the same interface.
        rgWebIf?.connect(version, isLgUplus)

        // Init 명령 전송
        val data = HashMap<String, Any>()
        data["appstorage"] = appStorage

        // Produces an APP_STORAGE_INIT command whose data map holds the storage under the single
        // key "appstorage".
        val model = WebAppInterfaceModel("APP_STORAGE_INIT", data)
        rgWebIf?.onFly(model.makeToJson(gson))
    }

    /**
     * WEB 에 긴급 메시지를 확인했음을 알림
     */
    fun sendReadUrgentMessage(idx: String, isDoNotSee: Boolean) {
        val data = HashMap<String, Any>()
        data["messageIdx"] = idx
        data["isDoNotSee"] = isDoNotSee
        val model = WebAppInterfaceModel("LOGIN_URGENT_MESSAGE_READ", data)
        rgWebIf?.onFly(model.makeToJson(gson))
    }

    /**
     * WEB 에 구매 결과 알림
     * @param isSuccess true = 성공, false = 실패
     */
    fun sendPurchase(isSuccess: Boolean) {
        val data = HashMap<String, Any>()
        data["status"] = if(isSuccess) "success" else "fail"
        val model = WebAppInterfaceModel("PURCHASE_ITEM_RESULT", data)
        rgWebIf?.onFly(model.makeToJson(gson))
    }

    /**
     * WEB 에 모바일 본인 인증 성공 결과 전달
     */
    fun sendMobileCertificationSuccess(cmd: String, authData: String?) {
        val data = HashMap<String, Any>()
        data["cmd"] = cmd
        // When authData is null the key is left out of the map entirely rather than sent with a
        // null value.
        authData?.let {
            data["authData"] = authData
        }
        val model = WebAppInterfaceModel("MOBILE_CERTIFICATION_RESULT", data)
        rgWebIf?.onFly(model.makeToJson(gson))
    }

    /**
     * WEB 에 로그아웃 되었음을 알림
     */
    fun sendLogout() {
        // Commands without a payload pass null data instead of an empty map.
        val model = WebAppInterfaceModel("REQUEST_LOGOUT", null)
        rgWebIf?.onFly(model.makeToJson(gson))
    }

    /**
     * WEB 에 학습이 종료되었음을 알림
     */
    fun sendFinishStudy(destination: String?) {
        // data stays null unless destination is given, so FINISH_STUDY carries either no map or a
        // map with exactly one key.
        var data: HashMap<String, Any>? = null
        destination?.let {
            data = HashMap()
            data?.put("destination", destination)
        }
        val model = WebAppInterfaceModel("FINISH_STUDY", data)
        rgWebIf?.onFly(model.makeToJson(gson))
    }

    /**
     * WEB 에 레벨 테스트가 종료되었음을 알림
     * isFinish = true : status "finish" 전송
     * isFinish = false : status "close" 전송
     */
    fun sendFinishLevelTest(isFinish: Boolean) {
        val data = HashMap<String, Any>()
        data["status"] = if (isFinish) "finish" else "close"
        val model = WebAppInterfaceModel("FINISH_LEVEL_TEST", data)
        rgWebIf?.onFly(model.makeToJson(gson))
    }

    /**
     * WEB 에 사용자 정보 갱신 요청
     */
    fun sendUpdateUserInfo() {
        val model = WebAppInterfaceModel("REQUEST_UPDATE_USER_INFO", null)
        rgWebIf?.onFly(model.makeToJson(gson))
    }

    /**
     * WEB 에 웹앱 리소스 업데이트 확인 결과 알림
     * @param resourceUpdateCheck 업데이트 확인 결과
     */
    fun sendWebAppResourceCheck(resourceUpdateCheck: WebAppResourceVersion.UpdateCheck) {
        val data = HashMap<String, Any>()
        // Flags are inverted: an update being needed means the resource is reported unavailable,
        // e.g. isPreKUpdate = true sends isPreKAvailable = false.
        data["isDoDoABCAvailable"] = !resourceUpdateCheck.isDoDoABCUpdate
        data["isPreKAvailable"] = !resourceUpdateCheck.isPreKUpdate
        val model = WebAppInterfaceModel("UPDATE_DOWNLOAD_WEB_APP_RESOURCE", data)
        rgWebIf?.onFly(model.makeToJson(gson))
    }

    /**
     * WEB 에 LG U+ 사용자 데이터 업데이트
     */
    fun sendLgUplusInfo(
        agent_id: String, class_code: String, sa_id: String,
        cName: String, cGrade: String, cGender: String, cResidence: String
    ) {
        // Keys use the same spelling as the parameters, including the snake_case ones.
        val data = HashMap<String, Any>().apply {
            put("agent_id", agent_id)
            put("class_code", class_code)
            put("sa_id", sa_id)
            put("cName", cName)
            put("cGrade", cGrade)
            put("cGender", cGender)
            put("cResidence", cResidence)
        }
        val model = WebAppInterfaceModel("UPDATE_LGUPLUS_USER_DATA", data)
        rgWebIf?.onFly(model.makeToJson(gson))
    }

    /**
     * WEB 에 도서관으로 이동 요청
     * @param type 요청하는 단위 정보
     */
    fun sendGoToLibrary(type: String) {
        val data = HashMap<String, Any>().apply {
            put("type", type)
        }
        val model = WebAppInterfaceModel("GO_TO_LIBRARY", data)
        rgWebIf?.onFly(model.makeToJson(gson))
    }

    /**
     * JS 인터페이스에서 전달된 명령을 받아 처리하는 함수
     */
    private fun commandReceiver(command: String, data: JsonObject?) {
        // Any exception thrown while decoding a payload here drops that command with no callback;
        // command names not listed below are ignored the same way.
        try {
            when (command) {
                "UPDATE_STORAGE", "LOGIN", "LOGOUT" -> {
                    // When IS_LOG_PRINT is set, the raw payload is written to AppStorage_raw.txt
                    // in the external cache; otherwise any earlier copy is deleted. Errors here
                    // have their own catch, so the storage update below still runs.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        try {
                            val application =
                                host?.context?.applicationContext as ReadinggateApplication
                            // externalCacheDir may be null, in which case nothing is written or
                            // deleted.
                            application.externalCacheDir?.also { cacheDir ->
                                val appStorageDataFile = File(cacheDir, "AppStorage_raw.txt")
                                if (ReadinggateApplication.IS_LOG_PRINT) {
                                    //appStorage raw 파일로 저장
                                    val rawData = data.toString()
                                    FileOutputStream(appStorageDataFile).use { fos ->
                                        fos.write(rawData.toByteArray())
                                    }
                                } else {
                                    if (appStorageDataFile.exists()) {
                                        appStorageDataFile.delete()
                                    }
                                }
                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    // Gson returns null for a null payload, which ends handling with no callback
                    // posted.
                    val newStorage = gson.fromJson(data, WebAppStorage::class.java) ?: return

                    //이미 읽은 긴급 메시지는 App Storage 에서 제거
                    if (newStorage?.appStorage?.session?.userCustomer?.urgentMessageIdx?.isNullOrEmpty() == false) {
                        if (newStorage.appStorage.session.userCustomer?.urgentMessageIdx ==
                            newStorage.appStorage.session.urgentMessage?.idx) {
                            newStorage?.appStorage?.session?.urgentMessage = null
                        }
                    }

                    // LOGIN and LOGOUT apply the storage first, so the login signal sees the new
                    // session; UPDATE_STORAGE only applies it with isUpdate = true.
                    when (command) {
                        "LOGIN" -> uiHandler.post {
                            onReceiveUpdateAppStorage(newStorage)
                            onReceiveLogin()
                        }
                        "LOGOUT" -> uiHandler.post {
                            onReceiveUpdateAppStorage(newStorage)
                            onReceiveLogout()
                        }
                        else -> uiHandler.post {
                            onReceiveUpdateAppStorage(newStorage, isUpdate = true)
                        }
                    }
                }

                "START_EXTERNAL_BROWSER" -> {
                    // url is read before posting, so a missing payload or key throws inside the
                    // try and the browser callback is never posted.
                    val payload = data!!
                    val url = payload["url"].asString
                    uiHandler.post {
                        onReceiveExternalWebBrowser(url)
                    }
                }

                "START_INAPP_BROWSER" -> {
                    val payload = data!!
                    val url = payload["url"].asString
                    uiHandler.post {
                        onReceiveWebBrowser(
                            url,
                            payload["title"]?.asString
                        )
                    }
                }

                "WEB_APP_ON_LOAD" -> {
                    uiHandler.post {
                        onReceiveWebAppLoaded()
                    }
                }

                "SHOW_LOGIN_URGENT_MESSAGE" -> {
                    // The whole payload is mapped onto UrgentMessage; a null payload returns
                    // without posting.
                    val urgentMessage = gson.fromJson(data, UrgentMessage::class.java) ?: return
                    uiHandler.post {
                        onReceiveShowUrgentMessage(urgentMessage)
                    }
                }

                "START_MOBILE_CERTIFICATION" -> {
                    val payload = data!!
                    uiHandler.post {
                        // Keys in this and the later posted blocks are read on uiHandler's thread,
                        // outside the try above, which is why absent keys fall back through ?:
                        // defaults instead.
                        val url = payload["url"]?.asString ?: ""
                        onReceiveMobileCert(url)
                    }
                }

                "START_LEVEL_TEST" -> {
                    val payload = data!!
                    // testStartLevel is required and read eagerly, so its absence drops the
                    // command in the outer catch.
                    val testStartLevel = payload["testStartLevel"].asString
                    uiHandler.post {
                        onReceiveStartLevelTest(testStartLevel)
                    }
                }

                "START_STUDY" -> {
                    val payload = data!!
                    uiHandler.post {
                        // The command name itself, always "START_STUDY" here, is passed as the
                        // type, and the full payload goes on as JSON text.
                        onReceiveStartStudy(command, payload.toString())
                    }
                }

                "PURCHASE_ITEM" -> {
                    val payload = data!!
                    uiHandler.post {
                        // Each of the four fields becomes an empty string when absent.
                        onReceivePurchaseItem(
                            payload["productTitle"]?.asString ?: "",
                            payload["productName"]?.asString ?: "",
                            payload["remainingStudyDay"]?.asString ?: "",
                            payload["addedStudyDay"]?.asString ?: ""
                        )
                    }
                }

                "CLEAR_BOOK_RESOURCE" -> {
                    uiHandler.post {
                        onReceiveClearBookResource()
                    }
                }

                "DOWNLOAD_WEB_APP_RESOURCE" -> {
                    val payload = data!!
                    uiHandler.post {
                        val type = payload["type"]?.asString ?: ""
                        // isEnter defaults to false when the key is missing.
                        val isEnter = payload["isEnter"]?.asBoolean ?: false
                        onReceiveResourceDownload(type, isEnter)
                    }
                }

                "SEND_TO_LG_LOG" -> {
                    val payload = data!!
                    uiHandler.post {
                        // The web sends lower-case keys "viewname" and "viewcode", which map to
                        // the camelCase callback parameters.
                        val viewName = payload["viewname"]?.asString ?: ""

                        val viewCode = payload["viewcode"]?.asString ?: ""

                        onReceiveLgUplusLog(viewName, viewCode)
                    }
                }
            }
        } catch (e: Exception) {
            // 잘못된 명령 데이터는 무시
        }
    }

    /**
     * WEB에서 App Storage 갱신 전달
     */
    abstract fun onReceiveUpdateAppStorage(webAppStorage: WebAppStorage, isUpdate: Boolean? = false)

    /**
     * WEB에서 긴급 메시지 요청
     */
    abstract fun onReceiveShowUrgentMessage(urgentMessage: UrgentMessage)

    /**
     * WEB 화면 로딩이 끝났음을 확인
     */
    abstract fun onReceiveWebAppLoaded()

    /**
     * WEB화면에 로그인 성공 메시지가 전달되었음을 APP에 알림
     */
    abstract fun onReceiveLogin()

    /**
     * WEB에서 로그아웃 실행했음을 APP에 알림
     */
    abstract fun onReceiveLogout()

    /**
     * WEB에서 도서 학습 화면 이동 요청
     */
    abstract fun onReceiveStartStudy(type: String, bookInfoJson: String)

    /**
     * WEB에서 레벨 테스트 요청
     */
    abstract fun onReceiveStartLevelTest(startLevel: String)

    /**
     * WEB에서 상품 구매 요청
     * @param productTitle 상품구분
     * @param productName 상품명
     * @param remainingStudyDay 잔여 학습일
     * @param addedStudyDay 추가된 학습일
     */
    abstract fun onReceivePurchaseItem(
        productTitle: String, productName: String,
        remainingStudyDay: String, addedStudyDay: String
    )

    /**
     * WEB에서 도서 리소스 삭제 요청
     */
    abstract fun onReceiveClearBookResource()

    /**
     * WEB에서 웹앱 리소스 다운로드 요청
     */
    abstract fun onReceiveResourceDownload(type: String, isEnter: Boolean)

    /**
     * WEB에서 외부 브라우저 실행 요청
     */
    abstract fun onReceiveExternalWebBrowser(url: String)

    /**
     * WEB에서 앱 내 브라우저 실행 요청
     */
    abstract fun onReceiveWebBrowser(url: String, title: String? = null)

    /**
     * WEB에서 본인 인증 요청
     */
    abstract fun onReceiveMobileCert(url: String)

    /**
     * LG U+ LG_LOG 전달
     */
    abstract fun onReceiveLgUplusLog(viewName: String, viewCode: String)
}
