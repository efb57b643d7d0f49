package com.cyrelia.platform37;

import com.sq.sdk.tool.util.SQContextWrapper;
import com.sq.sdk.tool.util.SqAppUtils;
import com.cyrelia.function.floatview.SqFloatViewManager;

/**
 * Removes the float view only if the app is in the background when this runs. Otherwise it leaves
 * the view in place.
 */
class Platform$3$2 implements Runnable {
    final Platform$3 outer;

    Platform$3$2(Platform$3 outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        boolean bg = SqAppUtils.isAppInBackground(SQContextWrapper.getApplicationContext());
        if (bg) {
            SqFloatViewManager.getInstance().destroyFloatView();
        }
    }
}
