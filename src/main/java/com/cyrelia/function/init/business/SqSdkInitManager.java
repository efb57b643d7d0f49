/*
 * Runs SDK init as a chain of callbacks. init stores the app key and wraps the caller's listener,
 * then ActiveHelper runs the SDK activation. Only a successful activation leads to initPlatform,
 * which runs PlatformInitManager either at once or when the splash ends. An activation failure
 * goes straight to onInitFail with its message.
 */
package com.cyrelia.function.init.business;

import android.content.Context;
import android.os.Bundle;

import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.api.SqResultListener;
import com.cyrelia.common.data.bean.MultiConfigBean;
import com.cyrelia.common.data.external.SqSdkCommonDataRam;
import com.cyrelia.function.init.business.listener.ActiveListener;
import com.cyrelia.function.init.business.listener.InitManagerListener;
import com.cyrelia.function.init.ui.SplashDialog;

/**
 * SDK init: SDK activation, then the splash when multiconfig asks for one, then platform
 * activation, whose (0, 0) or (0, 1) ends in onInitSuccess or onInitFail.
 */
public class SqSdkInitManager {

    /**
     * Seconds the splash stays.
     */
    private static final int SPLASH_SHOW_TIME = 2;

    /**
     * Kept by init for initPlatform, which runs later from the activation callback and again
     * inside the splash callback.
     */
    private Context mContext;
    private SqResultListener mPlatformInitListener;

    public void init(String appKey, final InitManagerListener listener, Context context) {
        mContext = context;
        SqSdkCommonDataRam.getInstance().setAppKey(appKey);
        mPlatformInitListener = new SqResultListener() {
            @Override
            public void onResult(int requestCode, int resultCode, Bundle bundle) {
                // Only resultCode 0 counts as success, whatever the requestCode. The bundle is
                // ignored, so every other result reaches the caller as the same fixed message.
                if (resultCode == 0) {
                    listener.onInitSuccess();
                } else {
                    listener.onInitFail("platform active fail");
                }
            }
        };
        new ActiveHelper(context).setActiveListener(new ActiveListener() {
            @Override
            public void onActiveSuccess() {
                initPlatform();
            }

            @Override
            public void onActiveFail(String msg) {
                SqLogUtil.e("SDK激活失败: " + msg);
                listener.onInitFail(msg);
            }
        }).active();
    }

    private void initPlatform() {
        MultiConfigBean multiConfig = SqSdkCommonDataRam.getInstance().getMultiConfig();
        // A null multiconfig skips the splash. Otherwise any isSplashShow other than
        // NO_SHOW_SPLASH shows it for SPLASH_SHOW_TIME seconds.
        if (multiConfig != null && multiConfig.isSplashShow != MultiConfigBean.NO_SHOW_SPLASH) {
            SplashDialog.showSplash(mContext, SPLASH_SHOW_TIME, new SplashDialog.ISplashDialog() {
                @Override
                public void onEndSplash() {
                    // Platform initialization starts only when the splash ends, each time with a new
                    // PlatformInitManager.
                    new PlatformInitManager().init(mContext, mPlatformInitListener);
                }
            });
        } else {
            new PlatformInitManager().init(mContext, mPlatformInitListener);
        }
    }
}
