// Stand-in for the maker's utility library (not available): main-thread posting and the app context.
package com.sq.sdk.tool.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sq.sdk.tool.util.SQContextWrapper;

public class SqThreadHelper {

    public static void postRunInUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void postUiThreadDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    public static Context getContext() {
        return SQContextWrapper.getApplicationContext();
    }
}
