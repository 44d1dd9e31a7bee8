/*
 * Thin wrappers over Android's Log: debug with the caller's tag, errors under one fixed tag.
 */
package com.norbero;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "YwhzApi";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
