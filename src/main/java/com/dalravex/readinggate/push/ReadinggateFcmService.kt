/*
 * Turns incoming FCM data messages into a notification that opens a URL in WebViewActivity.
 * onMessageReceived makes sure the notice channel exists, URL-decodes the title, and parses the
 * "rg" JSON string. Only when that string yields a non-empty Url does it build and post the
 * notification. Messages with no data, no "rg" value, or an empty Url post nothing.
 */
package com.dalravex.readinggate.push

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.dalravex.readinggate.R
import com.dalravex.readinggate.ui.webview.WebViewActivity
import com.dalravex.readinggate.legacy.common.Logg
import com.dalravex.readinggate.legacy.common.NotificationChannelBuilder
import com.dalravex.readinggate.legacy.common.Util
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject

/*
###Notification###
데이터 메시지
"title": 알림 내용
"rg": "Url" 항목을 가진 JSON 문자열
 */

class ReadinggateFcmService : FirebaseMessagingService() {

    /**
     * The channel and its group share one id string.
     */
    companion object {
        const val DEFAULT_CHANNEL_ID = "rg_notice"
        const val DEFAULT_CHANNEL_GROUP_ID = "rg_notice"
        /**
         * Because the id is fixed, each new notice replaces the one still shown.
         */
        const val NOTIFICATION_ID = 1001
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        Logg.i("wii FCM", "onMessageReceived [ ${remoteMessage.data} ] ")

        if (remoteMessage.data.isNotEmpty()) {
            (applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?)?.let { notificationManager: NotificationManager ->

                val notiChannelBuilder = NotificationChannelBuilder(notificationManager)
                // The channel is built once, and later messages find it by id and skip setup.
                if (!notiChannelBuilder.isCreated(DEFAULT_CHANNEL_ID)) {
                    notiChannelBuilder
                            .setChannelId(DEFAULT_CHANNEL_ID)
                            .setChannelName(getString(R.string.notification_default_channel_name))
                            .setChannelDescription(getString(R.string.notification_default_channel_description))
                            .setGroupId(DEFAULT_CHANNEL_GROUP_ID)
                            .setGroupName(getString(R.string.notification_default_group_name))
                            .setShowBadge(true)
                            .build()
                }

                // Decoded once and used both as the activity title and as the notification text.
                val title = Util.UrlDecoding(remoteMessage.data["title"])

                remoteMessage.data["rg"]?.let {
                    if (it != "") {
                        // The "rg" value is itself a JSON string inside the data map, so it needs
                        // a second parse.
                        val json_Rg = GsonBuilder().create().fromJson(it, JsonObject::class.java)
                        Logg.v("wii FCM", "rg:  $it")

                        // Errors from reading or decoding Url, or from posting, are printed and
                        // the message is dropped.
                        try {
                            // A missing Url key becomes the empty string, which the next check
                            // treats as nothing to show.
                            val url_report = if (json_Rg.has("Url")) {
                                Util.UrlDecoding(json_Rg["Url"].asString)
                            } else {
                                ""
                            }

                            if (url_report != "") {
                                val intent_route = Intent(applicationContext, WebViewActivity::class.java)
                                intent_route.putExtra("KEY_TITLE", title)
                                intent_route.putExtra("KEY_URL", url_report)
                                // These are the same extras PushLinkReceiver sets for a matching
                                // student.
                                intent_route.putExtra("KEY_USE_EXTERNAL_BROWSER", true)

                                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent
                                // and overwrites its extras with this message's title and URL.
                                val pendingIntent = PendingIntent.getActivity(this, 0, intent_route, PendingIntent.FLAG_UPDATE_CURRENT)
                                val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                                val notificationBuilder = NotificationCompat.Builder(this, DEFAULT_CHANNEL_ID)
                                        .setSmallIcon(R.mipmap.ic_launcher)
                                        .setContentTitle(getString(R.string.app_name))
                                        .setContentText(title)
                                        .setAutoCancel(true)
                                        .setSound(defaultSoundUri)
                                        .setContentIntent(pendingIntent)

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    notificationBuilder.setVibrate(longArrayOf(0L))
                                }
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    // Tints the small icon with the app's primary color.
                                    notificationBuilder.setColor(ContextCompat.getColor(applicationContext, R.color.colorPrimary))
                                }
                                notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build())
                            }
                        }catch (e:Exception) {
                            e.printStackTrace()
                        }

                    }
                }
            }
        }

    }
}
