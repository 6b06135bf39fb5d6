/*
 * Bridges a WebView page and native code both ways. Outgoing messages become
 * "javascript:window.host..." strings that are passed to the registered sender. The page calls
 * onArrive with JSON, which is split into a command and an optional payload for the registered
 * receiver. While either callback is unset, the matching calls do nothing.
 */
package com.dalravex.readinggate.ui.webapp.content

import android.os.Build
import android.webkit.JavascriptInterface
import com.dalravex.readinggate.legacy.common.Logg
import com.google.gson.Gson
import com.google.gson.JsonObject

class ReadinggateWebAppInterface constructor(val gson: Gson) {

    private var cmdReceiver : ((command:String, payload:JsonObject?) -> Unit)? = null

    private var cmdSender : ((command:String) -> Unit)? = null

    fun setCommandReceiver(cmdReceiver : (command:String, payload:JsonObject?) -> Unit) {
        this.cmdReceiver = cmdReceiver
    }

    fun setCommandSender(cmdSender : (command:String) -> Unit) {
        this.cmdSender = cmdSender
    }

    fun connect(version:String, isLgUplus:Boolean) {
        val type = if(isLgUplus) "lguplus" else "default"
        val deviceModel = String.format("%s %s (%s / API: %s ",
                Build.MANUFACTURER,
                Build.MODEL,
                Build.VERSION.RELEASE, /* OS 버전 */
                Build.VERSION.SDK_INT /* API 버전 */)
        // Escapes every double quote so the JSON can sit inside the quoted JavaScript string
        // argument.
        var connectInfo = """{"os":"android","version":"$version","type":"$type","model":"$deviceModel"}""".replace("\"","\\\"")
        cmdSender?.invoke("javascript:window.host.connect(\"$connectInfo\")")
    }

    fun onFly(jsonData: String) {
        var command = "javascript:window.host.onFly(\"$jsonData\")"
        cmdSender?.invoke(command)
        Logg.d("wii send chromium", command)
    }

    @JavascriptInterface
    fun onArrive(jsonData: String) {

        Logg.d("wii receive", jsonData)

        try {
            val mainObject = gson.fromJson(jsonData, JsonObject::class.java);

            val command:String = mainObject.get("cmd")?.asString ?: ""

            // A missing cmd becomes "". A payload that is not an object throws, is caught below,
            // and the receiver is skipped.
            val payload:JsonObject? = mainObject.get("payload")?.asJsonObject

            cmdReceiver?.invoke(command,payload)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    companion object{
        const val NAME = "ReadinggateJSIF"
    }

}
