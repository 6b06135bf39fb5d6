/*
 * Stand-in for LG U+'s vendor AIDL interface com.uplus.smarthomeschool.ISmartHomeSchoolGazeServiceCallBackInterface
 * (the gaze-tracking events the service reports to the app), in the shape of AIDL-generated Java. Written from the calls in
 * legacy/ui/study/bookreading/LGUPEyeTrackingServiceWrapper.java and the anonymous Stubs in StudyQuizActivity, PreKActivity and DoDoABCActivity. No such service exists here,
 * so binding finds none; asInterface only hands back a local Stub and has no remote proxy.
 */
package com.uplus.smarthomeschool;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ISmartHomeSchoolGazeServiceCallBackInterface extends IInterface {
    void gazeTrackingStarted() throws RemoteException;

    void gazeTrackingStopped(long totalTime, double concentration, int distractionCount, long distractionTime) throws RemoteException;

    void calibrationStarted() throws RemoteException;

    void calibrationCompleted(boolean result) throws RemoteException;

    void notConcentration() throws RemoteException;

    void onError(int errorCode) throws RemoteException;

    void gazeSDKInitState(boolean result) throws RemoteException;

    void gazeTrackingState(int trackingState, int eyeMovementState, int concentrationState) throws RemoteException;

    void deviceState(int deviceState) throws RemoteException;

    abstract class Stub extends Binder implements ISmartHomeSchoolGazeServiceCallBackInterface {
        private static final String DESCRIPTOR = "com.uplus.smarthomeschool.ISmartHomeSchoolGazeServiceCallBackInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISmartHomeSchoolGazeServiceCallBackInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISmartHomeSchoolGazeServiceCallBackInterface) {
                return (ISmartHomeSchoolGazeServiceCallBackInterface) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
