/*
 * Thin wrapper over android.util.Log at info and error level, using XASDK as the default tag.
 */
package com.prireza.util;

import android.util.Log;

public class XALog {
    private static final String TAG = "XASDK";

    public static void I(String msg) {
        I(TAG, msg);
    }

    public static void I(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void E(String msg) {
        E(TAG, msg);
    }

    public static void E(String tag, String msg) {
        Log.e(tag, msg);
    }
}
