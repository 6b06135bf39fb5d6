package com.dalravex.readinggate.repository

import android.content.Context

import com.dalravex.readinggate.ReadinggateApplication
import com.dalravex.readinggate.model.PushLinkItem
import com.dalravex.readinggate.model.UserAccount
import com.dalravex.readinggate.model.webservice.LoginResult
import com.dalravex.readinggate.model.webservice.UserInfo
import com.dalravex.readinggate.legacy.common.Logg
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject

import io.reactivex.subjects.BehaviorSubject

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

object Session {

    const val CHECK_TIMEOUT_TIME_MILLIS = 1_200_000L // 20 minutes

    const val KOREAN = "ko"
    const val ENGLISH = "en"
    const val VIETNAMESE = "vi"

    var isDevicePhone = false

    var userAccount: UserAccount? = null
    var loginInfo: LoginResult.LoginInfo? = null
    var userInfo: UserInfo? = null
    var assignmentBookCount = 0
    var pushLink: PushLinkItem? = null

    var isAvailableDefaultLanguage = false
    /**
     * The declared initial value is written straight to the field without running this setter. So
     * locale stays unassigned until language is first set, as RepositoryFactory.initialize does,
     * and reading locale before that throws.
     */
    var language: String = KOREAN
        set(value) {
            when (value) {
                ENGLISH -> {
                    locale = Locale.ENGLISH
                    field = value
                }
                VIETNAMESE -> {
                    locale = Locale("vi")
                    field = value
                }
                else -> {
                    locale = Locale.KOREAN
                    field = KOREAN
                }
            }
        }

    lateinit var locale: Locale

    var deviceId = ""
    var todayCheckPayment = false

    /**
     * 클라이언트 만료 시간 체크에 사용 됨
     */
    var networkAccessTime = 0L
        set(value) {
            // The logged time adds nine hours to the stored epoch value before formatting; the
            // stored field itself is not shifted.
            Logg.i("wii_net interceptor", "Network Intercepter@ : ${SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.KOREA).format(Date(value + TimeUnit.HOURS.toMillis(9)))}")
            field = value
        }


    /**
     * Created with no initial value, so subscribers receive nothing until restore or another
     * caller emits. After that, each new subscriber immediately gets the latest count.
     */
    val todoBookCount: BehaviorSubject<Int> = BehaviorSubject.create()

    val avatarImagePath: BehaviorSubject<String> =
        BehaviorSubject.create<String>()

    val sData: String
        get() = loginInfo?.sData ?: ""

    val sessionId: String
        get() = loginInfo?.sessionId ?: ""

    val studentId: String
        get() = loginInfo?.studentId ?: ""

    val isBookWizard: Boolean
        get() = userInfo?.userData?.isBookWizard() ?: false


    /**
     * Returns true only for a session with non-empty sData that has been idle for strictly more
     * than 20 minutes: an access 1,500,000 ms ago yields true, while exactly 1,200,000 ms yields
     * false. If networkAccessTime was never set it is 0, so elapsed equals the current epoch time
     * and a logged-in session counts as expired.
     */
    fun checkSessionTimeout(): Boolean {
        Logg.v("wii checkSession: ", "sData is ${sData != ""}")
        if(sData != "") {
            val elapsed = System.currentTimeMillis() - networkAccessTime
            Logg.v("wii checkSession: ", "Time is $elapsed,  base: $CHECK_TIMEOUT_TIME_MILLIS")
            if(elapsed > CHECK_TIMEOUT_TIME_MILLIS) {
                // Server session timeout expired. Has to show login screen.
                return true
            }
        }
        return false
    }

    /**
     * Crashlytics records "Not Login." whenever loginInfo is null, even if a userAccount is
     * passed.
     */
    fun setLoginInfo(userAccount: UserAccount?, loginInfo: LoginResult.LoginInfo?) {
        this.userAccount = userAccount
        this.loginInfo = loginInfo

        // Firebase Crashlytics Log info
        val loginInfoLog =
            if (loginInfo == null) "Not Login."
            else "${this.userAccount?.customerName} / ${this.userAccount?.userId} / UName: ${this.userAccount?.userName} / ${this.userAccount?.customerDomain} (api: ${this.userAccount?.appServerUrl})"
        CrashlyticsCustomLog.put("LOGIN_INFO", loginInfoLog)
    }

    fun logout(context: Context) {
        userAccount = null
        loginInfo = null
        userInfo = null
        assignmentBookCount = 0
        todayCheckPayment = false
        save(context)
    }

    fun save(context: Context) {

        val startTime = System.currentTimeMillis()
        Logg.i("wii Save", "Save Time ;; ")

        val gson = GsonBuilder().setPrettyPrinting().create()

        // Every field is written even when null or default, and restore reads these same keys back
        // by name.
        val map = HashMap<String, Any?>()
        map["userAccount"] = userAccount
        map["loginInfo"] = loginInfo
        map["userInfo"] = userInfo
        map["language"] = language
        map["deviceId"] = deviceId
        map["assignmentBookCount"] = assignmentBookCount
        map["todayCheckPayment"] = todayCheckPayment
        map["isDevicePhone"] = isDevicePhone
        map["networkAccessTime"] = networkAccessTime

        val json = gson.toJson(map)

        (context as? ReadinggateApplication)?.resourceRootDir?.run {
            val file = File(this, "saveJson.txt")

            // 파일 덮어 쓰기 모드
            FileOutputStream(file).use { fos ->
                fos.write(json.toByteArray(Charsets.UTF_8))
            }
        }
        Logg.i("wii Save", "Save Time ;; ${System.currentTimeMillis() - startTime}")
    }

    fun restore(context: Context) {

        val startTime = System.currentTimeMillis()
        Logg.i("wii Restore", "Restore Time ;; ")

        val gson = GsonBuilder().create()

        val file = (context as? ReadinggateApplication)?.resourceRootDir?.run {
            File(this, "saveJson.txt")
        }

        if (file == null || !file.exists()) {
            userAccount = null
            loginInfo = null
            userInfo = null
            assignmentBookCount = 0
            todayCheckPayment = false
        } else {

            val fis = FileInputStream(file)
            val reader = BufferedReader(InputStreamReader(fis))

            var str: String? = null
            val buffer = StringBuffer()

            // Each line is re-joined with a trailing newline, and use closes the reader and,
            // through it, the FileInputStream.
            reader.use {
                do {
                    str = reader.readLine()
                    if (str != null) {
                        buffer.append(str).append("\n")
                    }
                } while (str != null)
            }

            val jsonData = buffer.toString()

            val jsonObject = gson.fromJson<JsonObject>(jsonData, JsonObject::class.java)

            // A file that parses to null, such as an empty one, leaves every field as it was.
            jsonObject?.run {
                // Going through setLoginInfo rather than assigning the fields also refreshes the
                // Crashlytics login record.
                setLoginInfo(
                    gson.fromJson(get("userAccount"), UserAccount::class.java),
                    gson.fromJson(get("loginInfo"), LoginResult.LoginInfo::class.java)
                )

                userInfo = gson.fromJson(get("userInfo"), UserInfo::class.java)
                // Missing primitive keys fall back to empty, zero or false, except
                // networkAccessTime, which keeps its in-memory value.
                language = get("language")?.asString ?: ""
                deviceId = get("deviceId")?.asString ?: ""

                assignmentBookCount = get("assignmentBookCount")?.asInt ?: 0
                todayCheckPayment = get("todayCheckPayment")?.asBoolean ?: false
                isDevicePhone = get("isDevicePhone")?.asBoolean ?: false
                networkAccessTime = get("networkAccessTime")?.asLong ?: networkAccessTime


                // Emitted after all fields are set, so subscribers see the restored count.
                todoBookCount.onNext(assignmentBookCount)
            }
        }
        Logg.i("wii Restore", "Restore Time ;;  ${System.currentTimeMillis() - startTime}")
    }
}
