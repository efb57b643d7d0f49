/*
 * Lazily created singleton owning at most one floating ball: showing builds a SqNormalFloatView on
 * the application context and docks it left. Destroying tears it down and clears the reference, so
 * a later show creates a fresh one. A second show, or a destroy with nothing shown, only logs an
 * error.
 */
package com.cyrelia.function.floatview;

import com.sq.sdk.tool.util.SQContextWrapper;
import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.function.floatview.base.BaseSqFloatView;

public class SqFloatViewManager {
    private static SqFloatViewManager sInstance;

    private BaseSqFloatView mSqFloatView;

    public static SqFloatViewManager getInstance() {
        if (sInstance == null) {
            sInstance = new SqFloatViewManager();
        }
        return sInstance;
    }

    private SqFloatViewManager() {
    }

    public void showNormalFloatView() {
        if (mSqFloatView != null) {
            SqLogUtil.e("悬浮球已经处于显示状态了，不需要再次调用显示！");
            return;
        }
        mSqFloatView = new SqNormalFloatView(SQContextWrapper.getApplicationContext());
        mSqFloatView.showOnLeft();
    }

    public void destroyFloatView() {
        if (mSqFloatView == null) {
            SqLogUtil.e("悬浮窗实例为空！无法销毁！");
            return;
        }
        mSqFloatView.onDestroy();
        mSqFloatView = null;
    }
}
