/*
 * Forwards log calls to android.util.Log only after init has turned printing on; until then every
 * method does nothing. Methods without a tag argument use the tag stored by init.
 */
package com.dalravex.readinggate.legacy.common;

import android.util.Log;

/**
 * 印log
 *
 */
public class Logg {

    /**
     * False until init, so calls made before it are dropped.
     */
    private static boolean isPrintLog = false;
    private static String TAG;

    public static void init(boolean isPrintLog) {
        Logg.init(Logg.class.getSimpleName(), isPrintLog);
    }

    public static void init(String tag, boolean isPrintLog) {
        // An empty tag keeps the previous TAG; init(boolean) passes this class's simple name.
        if (!Util.isEmpty(tag)) Logg.TAG = tag;
        Logg.isPrintLog = isPrintLog;
    }

    public static void printException(Exception e) {
        // Prints to standard error through printStackTrace rather than through Log.
        if (isPrintLog) e.printStackTrace();
    }

    public static void printException(String tag, Throwable t) {
        // Example: the tag "Net" logs "Net Exception !!!!!!" with the stack trace at error level.
        if (isPrintLog) Log.e(tag, tag + " Exception !!!!!!", t);
    }

    public static void v(String msg) {
        if (isPrintLog) Log.v(TAG, msg);
    }

    public static void e(String msg) {
        if (isPrintLog) Log.e(TAG, msg);
    }

    public static void w(String msg) {
        if (isPrintLog) Log.w(TAG, msg);
    }

    public static void i(String msg) {
        if (isPrintLog) Log.i(TAG, msg);
    }

    public static void d(String msg) {
        if (isPrintLog) Log.d(TAG, msg);
    }

    public static void v(String tag, String msg) {
        if (isPrintLog) Log.v(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (isPrintLog) Log.e(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (isPrintLog) Log.w(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (isPrintLog) Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (isPrintLog) Log.d(tag, msg);
    }

}
