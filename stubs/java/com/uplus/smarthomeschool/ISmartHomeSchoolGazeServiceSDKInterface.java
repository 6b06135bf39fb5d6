/*
 * Stand-in for LG U+'s vendor AIDL interface com.uplus.smarthomeschool.ISmartHomeSchoolGazeServiceSDKInterface
 * (the gaze SDK service that starts and stops tracking), in the shape of AIDL-generated Java. Written from the calls in
 * legacy/ui/study/bookreading/LGUPEyeTrackingServiceWrapper.java. No such service exists here,
 * so binding finds none; asInterface only hands back a local Stub and has no remote proxy.
 */
package com.uplus.smarthomeschool;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ISmartHomeSchoolGazeServiceSDKInterface extends IInterface {
    boolean isEyeTracking() throws RemoteException;

    void startGazeTracking(int displayType, String agentId, String subjectName, String subjectId) throws RemoteException;

    void stopGazeTracking(int displayType, String agentId, String subjectName, String subjectId) throws RemoteException;

    abstract class Stub extends Binder implements ISmartHomeSchoolGazeServiceSDKInterface {
        private static final String DESCRIPTOR = "com.uplus.smarthomeschool.ISmartHomeSchoolGazeServiceSDKInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISmartHomeSchoolGazeServiceSDKInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISmartHomeSchoolGazeServiceSDKInterface) {
                return (ISmartHomeSchoolGazeServiceSDKInterface) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
