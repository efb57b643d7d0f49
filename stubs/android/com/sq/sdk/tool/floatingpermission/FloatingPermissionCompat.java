// Stand-in for the maker's utility library (not available): the overlay (floating window) permission.
package com.sq.sdk.tool.floatingpermission;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class FloatingPermissionCompat {

    private static final FloatingPermissionCompat sInstance = new FloatingPermissionCompat();

    public static FloatingPermissionCompat get() {
        return sInstance;
    }

    /**
     * True when the app may draw over other apps.
     */
    public boolean check(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }
}
