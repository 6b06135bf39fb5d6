/*
 * Builds and caches the Retrofit service for the web API, along with the host and locale it was
 * built for. Callers share one instance through getInstance and may change hostUrl or language on
 * it. The setters normalize those values, and the service getter rebuilds the service through
 * create whenever the pair create last recorded differs from them. The getWebUrl helpers join
 * paths onto the same hostUrl.
 */
package com.dalravex.readinggate.repository.webservice

import com.dalravex.readinggate.ReadinggateApplication
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class ReadinggateApiClient {
    /**
     * Host and language the current service was built with; written only by create and compared by
     * the service getter.
     */
    private var serviceLoadedHostUrl: String? = null
    private var serviceLoadedLanguage: String? = null

    /**
     * Milliseconds: 5 s to connect, 15 s per read or write. These must stay declared above
     * service, because its initializer calls create, which reads them.
     */
    internal val CONNECT_TIMEOUT = 5000
    internal val READ_TIMEOUT = 15000
    internal val WRITE_TIMEOUT = 15000

    /** http 로 시작하는 값만 받으며, 끝에 '/' 가 없으면 붙인다. */
    var hostUrl = DEFAULT_HOST
        set(hostUrl) {
            if (hostUrl != field) {
                if (hostUrl.startsWith("http")) {
                    field = if (hostUrl.lastIndexOf("/") != hostUrl.length - 1) {
                        "$hostUrl/"
                    } else {
                        hostUrl
                    }
                }
            }

            // Applied on every set, even for an unchanged value, so setDefaultHost still switches
            // to DEVELOP_HOST when the flag is on.
            if (ReadinggateApplication.IS_FIXED_DEV_DOMAIN) {
                field = DEVELOP_HOST
            }
        }
    /** 지원하지 않는 언어는 "ko" 로 설정된다. */
    var language = "ko"
        set(language) {
            if (language == field) {
                return
            }
            // Other codes fall back, e.g. "ja" is stored as "ko".
            field = if (language == "ko" || language == "en" || language == "vi") {
                language
            } else {
                "ko"
            }
        }
    /** 호스트나 언어가 바뀌었으면 서비스를 다시 만든다. */
    var service: ReadinggateApiService = create(DEFAULT_HOST, "ko")
        get() {
            // Setting hostUrl or language only stores the value; the next read here rebuilds the
            // client with both.
            if (serviceLoadedHostUrl != hostUrl || serviceLoadedLanguage != language) {
                field = create(hostUrl, language)
            }

            return field
        }

    companion object {

        const val DEFAULT_HOST = "http://app.host.example:8080/"
        const val DEVELOP_HOST = "http://dev.host.example:8888/"

        private lateinit var Instance: ReadinggateApiClient

        fun getInstance(): ReadinggateApiClient {
            synchronized(ReadinggateApiClient::class.java) {
                if (!::Instance.isInitialized) {
                    synchronized(ReadinggateApiClient::class.java) {
                        if (!::Instance.isInitialized) {
                            Instance = ReadinggateApiClient()
                            // The initial hostUrl is assigned without going through the setter, so
                            // this call is what applies the dev-domain override.
                            Instance.setDefaultHost()
                        }
                    }
                }
            }
            return Instance
        }

        @Suppress("unused")
        fun getInstance(host: String): ReadinggateApiClient {
            val instance = getInstance()
            // Changes the shared instance, so every holder gets the new host on its next service
            // read.
            instance.hostUrl = host
            return instance
        }

        @Suppress("unused")
        fun getInstance(host: String, lang: String): ReadinggateApiClient {
            val instance = getInstance()
            instance.hostUrl = host
            instance.language = lang
            return instance
        }
    }

    private fun create(hostUrl: String, language: String): ReadinggateApiService {
        val builder = OkHttpClient.Builder()
        builder.connectTimeout(CONNECT_TIMEOUT.toLong(), TimeUnit.MILLISECONDS)
        builder.readTimeout(READ_TIMEOUT.toLong(), TimeUnit.MILLISECONDS)
        builder.writeTimeout(WRITE_TIMEOUT.toLong(), TimeUnit.MILLISECONDS)
        builder.addNetworkInterceptor(ReadinggateHeaderIntercepter(language))
        // BODY level logs full request and response bodies.
        if (ReadinggateApplication.IS_LOG_PRINT) {
            val interceptor = HttpLoggingInterceptor()
            interceptor.level = HttpLoggingInterceptor.Level.BODY
            builder.addInterceptor(interceptor)
        }
        val gson = GsonBuilder()
                .create()

        val retrofit = Retrofit.Builder()
                .client(builder.build())
                .baseUrl(hostUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()

        val service = retrofit.create(ReadinggateApiService::class.java)
        // Recorded so the service getter can tell whether this client is still current.
        serviceLoadedHostUrl = hostUrl
        serviceLoadedLanguage = language
        return service
    }

    /** NOTE: hostUrl 뒤에 직접 path를 붙여 구성된 url을 반환한다.
     * 즉 v7/ 도 붙지 않으며, 덧셈 처리 없이 hostUrl을 붙일 뿐이다.
     */
    fun getWebUrlDirect(path: String) = "$hostUrl$path"

    /** NOTE: hostUrl 뒤에 v7 과 path를 붙여 구성된 url을 반환한다.
     */
    fun getWebUrl(path: String) = "${hostUrl}v7$path"

    fun setDefaultHost() {
        hostUrl = DEFAULT_HOST
    }
}
