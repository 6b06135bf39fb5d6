/*
 * Keeps one process-wide connection to an external gaze-tracking app: it binds two of that app's
 * services and forwards start and stop requests for the current study. bindService only asks
 * Android for both bindings. The service proxies arrive later in the connection callbacks, so
 * start and stop do nothing until the SDK proxy is set. Callers set agentId through getInstance
 * and the subject through setStudyInfo before starting. The display type of the running session is
 * remembered so it can be stopped with the same arguments. unbindService stops any running
 * session, unregisters the callback and releases both bindings.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.dalravex.readinggate.legacy.common.Logg;
import com.uplus.smarthomeschool.ISmartHomeSchoolGazeServiceCallBackInterface;
import com.uplus.smarthomeschool.ISmartHomeSchoolGazeServiceRemoteInterface;
import com.uplus.smarthomeschool.ISmartHomeSchoolGazeServiceSDKInterface;

public class LGUPEyeTrackingServiceWrapper {

    private static final String LG_U_PLUS_EYE_TRACKING_SERVICE_PACKAGE = "com.uplus.smarthomeschool";
    private static LGUPEyeTrackingServiceWrapper instance = null;

    private ISmartHomeSchoolGazeServiceRemoteInterface eyeTrackingService = null;
    private ISmartHomeSchoolGazeServiceSDKInterface sdkService = null;
    private ISmartHomeSchoolGazeServiceCallBackInterface eyeTrackingCallback = null;

    private ServiceConnection sdkServiceConnect = null;
    private ServiceConnection eyeTrackingConnect = null;

    // 0: video, 1: text
    private int displayType = 0;
    private String agentId = null;
    private String subjectName = null;
    private String subjectId = null;
    /**
     * True only when both bindService requests returned true; it records that binding was
     * requested, not that the proxies have connected.
     */
    private boolean isBinding = false;

    public static LGUPEyeTrackingServiceWrapper getInstance(String agentId) {
        if (instance == null) {
            synchronized (LGUPEyeTrackingServiceWrapper.class) {
                if (instance == null) {
                    instance = new LGUPEyeTrackingServiceWrapper();
                }
            }
        }
        // Runs on every call, so the most recent caller's agentId is used by all later start and
        // stop calls on the shared instance.
        instance.agentId = agentId;
        return instance;
    }

    public void setStudyInfo(String subjectName, String subjectId) {
        this.subjectName = subjectName;
        this.subjectId = subjectId;
    }

    public boolean isEyeTracking() {
        if (sdkService == null) {
            return false;
        }

        try {
            // Both checks are needed: the remote flag can be true while this wrapper's binding
            // request failed. A RemoteException falls through to false.
            return isBinding && sdkService.isEyeTracking();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return false;
    }

    public void bindService(Activity activity, ISmartHomeSchoolGazeServiceCallBackInterface callback) {
        boolean sdkServiceResult = this.bindSdkService(activity);
        boolean eyeTrackingServiceResult = this.bindEyeTrackingService(activity, callback);
        this.isBinding = sdkServiceResult && eyeTrackingServiceResult;
        Logg.i("wii EyeTracking", "Bind Service : SDKINIT: " + sdkServiceResult + " , EyeTrackingINIT: " + eyeTrackingServiceResult);
    }

    /**
     * Order matters: the session is stopped and the callback unregistered while the proxies are
     * still bound; unbinding first would leave nothing to call.
     */
    public void unbindService(Activity activity) {
        if (sdkService != null) {
            try {
                if (sdkService.isEyeTracking()) {
                    sdkService.stopGazeTracking(displayType, agentId, subjectName, subjectId);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        if (sdkServiceConnect != null) {
            activity.unbindService(sdkServiceConnect);
        }

        unregisterEyeTrackingCallback();

        if (eyeTrackingConnect != null) {
            activity.unbindService(eyeTrackingConnect);
        }
    }

    /**
     * Unregisters the callback from the eye-tracking service, if connected, and clears both fields.
     */
    private void unregisterEyeTrackingCallback() {
        if (eyeTrackingService != null) {
            try {
                eyeTrackingService.unregisterCallback(eyeTrackingCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            eyeTrackingCallback = null;
            eyeTrackingService = null;
        }
    }

    public void startEyeTrackingTypeVideo() {
        startEyeTracking(0);
    }

    public void startEyeTrackingTypeText() {
        startEyeTracking(1);
    }

    private void startEyeTracking(int type) {
        if (sdkService == null || agentId == null || subjectName == null || subjectId == null) {
            return;
        }

        try {
            // When the type changes while tracking, the old session is stopped first.
            // stopEyeTracking still sees the old displayType because it is updated only after the
            // new start. Example: tracking video (0), then startEyeTrackingTypeText: stop is
            // called with 0, start with 1, and displayType becomes 1. Asking for the same type
            // again calls start without a stop.
            if (displayType != type && isEyeTracking()) {
                stopEyeTracking();
            }

            sdkService.startGazeTracking(type, agentId, subjectName, subjectId);
            // Skipped if start throws, so displayType keeps naming the last session that started.
            displayType = type;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void stopEyeTracking() {
        // Does nothing if the SDK proxy or any study field is missing.
        if (sdkService != null && agentId != null && subjectName != null && subjectId != null) {
            try {
                sdkService.stopGazeTracking(displayType, agentId, subjectName, subjectId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean bindSdkService(Activity activity) {
        final Intent intent = new Intent();
        intent.setPackage(LG_U_PLUS_EYE_TRACKING_SERVICE_PACKAGE);
        intent.setAction(ISmartHomeSchoolGazeServiceSDKInterface.class.getName());
        sdkServiceConnect = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                sdkService = ISmartHomeSchoolGazeServiceSDKInterface.Stub.asInterface(iBinder);
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                sdkService = null;
            }
        };

        // The result only says whether the bind request was accepted; sdkService is set later in
        // onServiceConnected and cleared on disconnect.
        return activity.bindService(intent, sdkServiceConnect, Context.BIND_AUTO_CREATE);
    }

    private boolean bindEyeTrackingService(Activity activity, ISmartHomeSchoolGazeServiceCallBackInterface callback) {
        eyeTrackingCallback = callback;
        // Kept as a final copy so a reconnect registers the same callback even after
        // unregisterEyeTrackingCallback has nulled the field.
        final ISmartHomeSchoolGazeServiceCallBackInterface registeredCallback = callback;
        final Intent intent = new Intent();
        intent.setPackage(LG_U_PLUS_EYE_TRACKING_SERVICE_PACKAGE);
        eyeTrackingConnect = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                eyeTrackingService = ISmartHomeSchoolGazeServiceRemoteInterface.Stub.asInterface(iBinder);
                eyeTrackingCallback = registeredCallback;
                if (eyeTrackingService != null) {
                    try {
                        eyeTrackingService.registerCallback(eyeTrackingCallback);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                // The unregister call may fail on a dead binder; the exception is caught and both
                // fields are still cleared.
                unregisterEyeTrackingCallback();
            }
        };

        intent.setAction(ISmartHomeSchoolGazeServiceRemoteInterface.class.getName());
        return activity.bindService(intent, eyeTrackingConnect, Context.BIND_AUTO_CREATE);
    }
}
