package com.cyrelia.platform37;

import com.sq.sdk.tool.floatingpermission.FloatingPermissionCompat;
import com.sq.sdk.tool.util.SQContextWrapper;
import com.sq.sdk.tool.util.SqAppUtils;
import com.cyrelia.function.floatview.SqFloatViewManager;

/**
 * Shows the normal float view only if, when it runs, the app is in the foreground, init has
 * succeeded and floating-window permission is granted.
 */
class Platform$3$1 implements Runnable {
    final Platform$3 outer;

    Platform$3$1(Platform$3 outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        // true means the app is in the background.
        boolean appStat = SqAppUtils.isAppInBackground(SQContextWrapper.getApplicationContext());
        boolean permsGranted = FloatingPermissionCompat.get().check(Platform.getContext(outer.platform));
        if (!appStat && Platform.isInitSuccess(outer.platform) && permsGranted) {
            SqFloatViewManager.getInstance().showNormalFloatView();
        }
    }
}
