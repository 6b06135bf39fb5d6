/*
 * Stand-in for Firebase's com.google.firebase.iid.InstanceIdResult: the push token FirebaseInstanceId
 * delivers. See FirebaseInstanceId.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
