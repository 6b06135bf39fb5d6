/*
 * Stand-in for Firebase's com.google.firebase.messaging.FirebaseMessagingService, the Android Service
 * that receives push messages from Google's server, which can't be had. Written from
 * push/ReadinggateFcmService.kt. Nothing delivers messages by itself: the host (or a test) creates
 * the service and calls onMessageReceived with a RemoteMessage it built.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
