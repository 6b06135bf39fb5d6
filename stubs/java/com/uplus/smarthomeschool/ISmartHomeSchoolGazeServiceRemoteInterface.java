/*
 * Stand-in for LG U+'s vendor AIDL interface com.uplus.smarthomeschool.ISmartHomeSchoolGazeServiceRemoteInterface
 * (the gaze service the app registers its callback with), in the shape of AIDL-generated Java. Written from the calls in
 * legacy/ui/study/bookreading/LGUPEyeTrackingServiceWrapper.java. No such service exists here,
 * so binding finds none; asInterface only hands back a local Stub and has no remote proxy.
 */
package com.uplus.smarthomeschool;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ISmartHomeSchoolGazeServiceRemoteInterface extends IInterface {
    void registerCallback(ISmartHomeSchoolGazeServiceCallBackInterface callback) throws RemoteException;

    void unregisterCallback(ISmartHomeSchoolGazeServiceCallBackInterface callback) throws RemoteException;

    abstract class Stub extends Binder implements ISmartHomeSchoolGazeServiceRemoteInterface {
        private static final String DESCRIPTOR = "com.uplus.smarthomeschool.ISmartHomeSchoolGazeServiceRemoteInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISmartHomeSchoolGazeServiceRemoteInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISmartHomeSchoolGazeServiceRemoteInterface) {
                return (ISmartHomeSchoolGazeServiceRemoteInterface) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
