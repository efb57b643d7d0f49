package com.cyrelia.function.init.business;

import android.content.Context;
import android.text.TextUtils;

import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.data.bean.SdkActivationBean;
import com.cyrelia.common.data.disk.SpActivationData;

/**
 * Stores what the SDK activation returned in SpActivationData. A value the answer leaves empty keeps
 * the one stored before.
 */
public class ActiveCheckHelper {

    /**
     * The values go to the app's preferences, so the context is not kept.
     */
    ActiveCheckHelper(Context c) {
    }

    public void check(SdkActivationBean bean) {
        SqLogUtil.d("激活后保存配置");
        SpActivationData data = new SpActivationData();
        if (!TextUtils.isEmpty(bean.verifyTokenUrl)) {
            data.saveVerifyTokenUrl(bean.verifyTokenUrl);
        }
        if (!TextUtils.isEmpty(bean.payOrderUrl)) {
            data.savePayOrderUrl(bean.payOrderUrl);
        }
        if (!TextUtils.isEmpty(bean.submitUrl)) {
            data.saveSubmitUrl(bean.submitUrl);
        }
        if (!TextUtils.isEmpty(bean.enterUrl)) {
            data.saveEnterUrl(bean.enterUrl);
        }
        if (!TextUtils.isEmpty(bean.pushUrl)) {
            data.savePushUrl(bean.pushUrl);
        }
        if (bean.pushDelay > 0) {
            data.savePushDelay(bean.pushDelay);
        }
        if (!TextUtils.isEmpty(bean.codeOfLogin)) {
            data.saveCodeOfLogin(bean.codeOfLogin);
        }
    }
}
