// Stand-in for the maker's utility library (not available): app version and process end.
package com.sq.sdk.tool.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public class AppUtils {

    /**
     * The installed version code of the package; -1 when it isn't installed.
     */
    public static int getAppVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    public static void killProcess() {
        Process.killProcess(Process.myPid());
    }
}
