/*
 * Runs platform activation and reports to a SqResultListener, passing 0 as the second argument on
 * success and 1 on failure. init stores the listener and a weak context, then fires the request. A
 * non-zero response state, a request error or a collected context all produce failure. On state 0
 * the body is parsed and applied in order: the bean is saved, the URLs are updated and the update
 * check runs, and only then is success reported.
 */
package com.cyrelia.function.init.business;

import android.content.Context;
import android.os.Bundle;

import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.api.SqResultListener;
import com.cyrelia.common.net.UrlSqPlatform;
import com.cyrelia.common.data.bean.SqPlatformActivationBean;
import com.cyrelia.common.data.external.SqSdkCommonDataRam;
import com.cyrelia.common.data.parser.SqPlatformActivationParse;
import com.cyrelia.common.net.HttpCallBack;
import com.cyrelia.common.net.Response;
import com.cyrelia.function.SqSdkHttpUtil;

import java.lang.ref.WeakReference;

public class PlatformInitManager {

    private WeakReference<Context> mContext;
    private SqResultListener mPlatformInitListener;

    public PlatformInitManager() {

    }

    /**
     * This is the only place the listener and context are set, so it must run before any callback
     * can use them.
     */
    public void init(Context c, SqResultListener listener) {
        mPlatformInitListener = listener;
        mContext = new WeakReference<>(c);
        active();
    }


    private void active() {
        Context c = mContext.get();
        if (c != null) {
            SqSdkHttpUtil.activePlatform(c, new HttpCallBack() {
                @Override
                public void onRequestSuccess(Response response) {
                    if (response.getState() != 0) {
                        mPlatformInitListener.onResult(0, 1, new Bundle());
                    } else {
                        SqLogUtil.i("SqWan init onRequestSuccess : " + response.getData());
                        onActiveRequestSuccess(response.getData());
                    }
                }

                @Override
                public void onRequestError(String error) {
                    SqLogUtil.e("SqWan init onRequestError : " + error);
                    mPlatformInitListener.onResult(0, 1, new Bundle());
                }
            });
        } else {
            mPlatformInitListener.onResult(0, 1, new Bundle());
        }
    }


    /**
     * Any exception in these steps is caught and reported as failure, including the one thrown at
     * toString when the parser returns null. Success goes out only after all three steps finish.
     */
    private void onActiveRequestSuccess(String content) {
        try {
            SqPlatformActivationParse parse = new SqPlatformActivationParse();
            SqPlatformActivationBean activationBean = parse.parse(content);
            SqLogUtil.d("解析的Bean = " + activationBean.toString());
            // 更新新的激活内容
            SqSdkCommonDataRam.getInstance().saveActivationBean(activationBean);
            // 更新Url配置
            UrlSqPlatform.updateUrlWhenActive(activationBean.urls);
            // 版本更新操作
            SqUpdateHelper sqUpdateHelper = new SqUpdateHelper(mContext.get());
            sqUpdateHelper.checkUpdate(activationBean.updateConfigBean);

            mPlatformInitListener.onResult(0, 0, new Bundle());

        } catch (Exception e) {
            e.printStackTrace();
            mPlatformInitListener.onResult(0, 1, new Bundle());
        }
    }

}
