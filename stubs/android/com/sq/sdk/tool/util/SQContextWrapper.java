// Stand-in for the maker's utility library (not available): holds the game activity and the app context.
package com.sq.sdk.tool.util;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

public class SQContextWrapper {

    private static WeakReference<Activity> sActivity = new WeakReference<>(null);
    private static Context sApplicationContext;

    /**
     * Called with the Application at start and with the game activity at init.
     */
    public static void init(Context context) {
        if (context instanceof Activity) {
            sActivity = new WeakReference<>((Activity) context);
        }
        Context app = context.getApplicationContext();
        sApplicationContext = app != null ? app : context;
    }

    public static Activity getActivity() {
        return sActivity.get();
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }
}
