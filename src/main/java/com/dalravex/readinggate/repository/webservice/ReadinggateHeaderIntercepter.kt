/*
 * Network interceptor that stamps Session.networkAccessTime on each request, then adds a locale
 * header with the given language and an os header such as "Android(30)".
 */
package com.dalravex.readinggate.repository.webservice

import android.os.Build
import com.dalravex.readinggate.repository.Session
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class ReadinggateHeaderIntercepter (val language:String) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        Session.networkAccessTime = System.currentTimeMillis()
        val request:Request = chain.request()
        val builder = request.newBuilder()
        builder.addHeader("locale", language)
        builder.addHeader("os", "Android(" + Build.VERSION.SDK_INT + ")")
        return chain.proceed(builder.build())
    }
}
