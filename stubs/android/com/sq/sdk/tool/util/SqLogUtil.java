// Stand-in for the maker's utility library (not available): logging to android.util.Log.
package com.sq.sdk.tool.util;

import android.util.Log;

public class SqLogUtil {

    private static final String TAG = "sqsdk";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
