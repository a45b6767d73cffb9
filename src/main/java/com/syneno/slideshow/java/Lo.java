/*
 * Wraps android.util.Log so that calls at every level are skipped unless the static DEBUG flag is
 * true. The single-argument overloads log under a shared static tag that setTAG can change. Both
 * fields are static, so a change made anywhere affects all later calls in the process.
 */
package com.syneno.slideshow.java;

import android.util.Log;

public class Lo {
    private static boolean DEBUG = true;
    private static String TAG = "dsk";

    public static boolean isDEBUG() {
        return DEBUG;
    }

    public static void setDEBUG(boolean DEBUG) {
        Lo.DEBUG = DEBUG;
    }

    public static String getTAG() {
        return TAG;
    }

    public static void setTAG(String TAG) {
        Lo.TAG = TAG;
    }


    public static void d(String tag, String msg) {
        // Prefixing "" turns a null msg into the text "null" instead of passing null to Log.
        if (DEBUG) Log.d(tag, "" + msg);
    }

    public static void d(String msg) {
        if (DEBUG) Log.d(TAG, "" + msg);
    }

    public static void i(String tag, String msg) {
        if (DEBUG) Log.i(tag, "" + msg);
    }

    public static void i(String msg) {
        if (DEBUG) Log.i(TAG, "" + msg);
    }

    public static void v(String tag, String msg) {
        if (DEBUG) Log.v(tag, "" + msg);
    }

    public static void v(String msg) {
        if (DEBUG) Log.v(TAG, "" + msg);
    }

    public static void w(String tag, String msg) {
        if (DEBUG) Log.w(tag, "" + msg);
    }

    public static void w(String msg) {
        if (DEBUG) Log.w(TAG, "" + msg);
    }

    public static void e(String tag, String msg) {
        if (DEBUG) Log.e(tag, "" + msg);
    }

    public static void e(String msg) {
        if (DEBUG) Log.e(TAG, "" + msg);
    }
}
