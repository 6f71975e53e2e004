/*
 * Static helpers that send info and error messages to Android Log under one fixed tag.
 */
package com.obnorex.merge.util;

import android.util.Log;

/**
 *
 * 日志
 */

public class LogInfo {

    private static final String TAG = "MergeSDK";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
