package com.cyrelia.platform37;

import com.sq.sdk.tool.util.SQContextWrapper;
import com.sq.sdk.tool.util.SqAppUtils;
import com.cyrelia.function.floatview.SqFloatViewManager;

/**
 * Removes the float view if the screen is off when this runs. While the screen is on, it does
 * nothing.
 */
class Platform$3$3 implements Runnable {

    final Platform$3 outer;

    Platform$3$3(Platform$3 outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        boolean flag = SqAppUtils.isScreenOn(SQContextWrapper.getApplicationContext());
        if (!flag) {
            SqFloatViewManager.getInstance().destroyFloatView();
        }
    }
}
