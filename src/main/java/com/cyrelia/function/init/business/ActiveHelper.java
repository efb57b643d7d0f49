/*
 * Sends the activation request and reports the outcome to an ActiveListener. A state of 0 plus a
 * body that parses into a non-null SdkActivationBean counts as success. Any other state, a request
 * error, a null bean or an exception counts as failure. The context is held weakly, so active()
 * sends nothing once it has been collected, and setActiveListener has to be called before the
 * response arrives because both callbacks use the listener directly.
 */
package com.cyrelia.function.init.business;

import android.content.Context;

import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.data.bean.SdkActivationBean;
import com.cyrelia.common.net.HttpCallBack;
import com.cyrelia.common.net.Response;
import com.cyrelia.function.SqSdkHttpUtil;
import com.cyrelia.function.init.business.listener.ActiveListener;

import java.lang.ref.WeakReference;

/**
 * Description: 请求激活接口并校验激活结果
 */
public class ActiveHelper {

    private WeakReference<Context> mContext;
    private ActiveListener mActiveListener;

    /**
     * Package-private, so only code in this package creates instances.
     */
    ActiveHelper(Context c) {
        mContext = new WeakReference<>(c);
    }

    public void active() {
        Context c = mContext.get();
        if (c != null) {

            SqLogUtil.i("SqSdkHttpUtil active 调用");
            SqSdkHttpUtil.active(c, new HttpCallBack() {
                @Override
                public void onRequestSuccess(Response response) {
                    SqLogUtil.i("海外激活：" + response.getData());
                    if (response.getState() == 0) {
                        boolean activeOk = checkActiveSuccess(response.getData());
                        if (activeOk) {
                            SqLogUtil.i("激活成功");
                            mActiveListener.onActiveSuccess();
                        } else {
                            mActiveListener.onActiveFail("active onRequestSuccess but activeOk = " + activeOk);
                        }
                    } else {
                        mActiveListener.onActiveFail("active onRequestError : " + response.getMessage());
                    }
                }

                @Override
                public void onRequestError(String e) {
                    SqLogUtil.i("新的激活失败: " + e);
                    mActiveListener.onActiveFail("active onRequestError : " + e);
                }
            });
        }
    }

    /**
     * 检查激活是否获取到数据并可用
     */
    private boolean checkActiveSuccess(String content) {
        SqLogUtil.i("active onRequestSuccess content : " + content);
        try {
            SdkActivationBean sdkActiveBean = SdkActivationBean.valueOf(content);
            if (sdkActiveBean == null) {
                SqLogUtil.e("active onRequestSuccess, but SdkActivationBean is null...");
                return false;
            }
            // 进行激活后判断设置
            if (mContext.get() != null) {
                ActiveCheckHelper activeCheckHelper = new ActiveCheckHelper(mContext.get());
                activeCheckHelper.check(sdkActiveBean);
            }
            return true;
        } catch (Exception e) {
            SqLogUtil.e("active onRequestSuccess but Exception : " + e.toString());
            return false;
        }
    }

    /**
     * Returns this, so the call can be chained straight into active().
     */
    public ActiveHelper setActiveListener(ActiveListener activeListener) {
        mActiveListener = activeListener;
        return this;
    }
}
