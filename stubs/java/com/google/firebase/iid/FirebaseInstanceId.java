/*
 * Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId, whose push token comes from
 * Google's server. Written from the calls in repository/store/task/FirebaseTokenTask.kt.
 * The token is made locally: a random UUID, made once and kept in the app's SharedPreferences, so it
 * stays the same for the install. It is delivered through a (complete) Task, like the real one.
 * Like the real class (which finds its app through FirebaseApp), getInstance() takes no Context: the
 * running Application is looked up from android.app.ActivityThread.
 */
package com.google.firebase.iid;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final String PREFS = "firebase_instance_id_stand_in";
    private static final String KEY_TOKEN = "token";
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        try {
            final String token = token();
            return Tasks.forResult(new InstanceIdResult() {
                @Override
                public String getToken() {
                    return token;
                }
            });
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    private static synchronized String token() throws Exception {
        Application app = (Application) Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication").invoke(null);
        SharedPreferences prefs = app.getSharedPreferences(PREFS, 0);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }
}
