/*
 * Holds at most one floating ball, created lazily on the application context. A show request while
 * one exists is ignored, and destroy releases the view so the next show builds a new one.
 */
package com.cyrelia.official.function.floatview;

import com.sq.sdk.tool.util.SQContextWrapper;
import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.official.function.floatview.base.BaseSqFloatView;

/**
 * A lazily created singleton. The first getInstance call creates the instance, and later calls
 * return that same one.
 */
public class SqFloatViewManager {

    private static SqFloatViewManager sInstance;
    
    private SqFloatViewManager() { }

    public static SqFloatViewManager getInstance(){
        if(sInstance == null){
            sInstance = new SqFloatViewManager();
        }
        return sInstance;
    }
    
    private BaseSqFloatView mSqFloatView;
    public void showNormalFloatView(){
        if(mSqFloatView != null){
            SqLogUtil.e("悬浮球已经处于显示状态了，不需要再次调用显示！");
            return;
        }
        mSqFloatView = new SqNormalFloatView(SQContextWrapper.getApplicationContext());
        mSqFloatView.showOnLeft();
    }

    public void destroyFloatView(){
        if(mSqFloatView == null){
            SqLogUtil.e("悬浮窗实例为空！无法销毁！");
            return;
        }
        // Clearing the reference after onDestroy lets showNormalFloatView build a fresh view next
        // time.
        mSqFloatView.onDestroy();
        mSqFloatView = null;
    }

}
