package com.cyrelia.common.net.base;

import android.content.Context;

import com.sq.sdk.tool.util.SQContextWrapper;
import com.sq.sdk.tool.util.SqDeviceUtil;
import com.cyrelia.common.data.bean.SqWanConfigBean;
import com.cyrelia.common.data.disk.DeviceInfo;
import com.cyrelia.common.data.disk.SpUserInfo;
import com.cyrelia.common.data.external.SqSdkCommonDataRam;
import com.cyrelia.common.net.SqRequestBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects the form params of a platform request whose answer is a T. Unless switched off, build()
 * adds the common params: pid, gid, dev, os, time, timezone, country, token and locale. A param
 * added by hand is kept.
 */
public class FormRequestBuilder<T> {

    private final HashMap<String, String> mParams = new HashMap<>();
    private boolean mUseCommonParams = true;
    private boolean mToastErrMsg = false;
    private Context mContext = SQContextWrapper.getApplicationContext();

    public FormRequestBuilder<T> addParam(String key, String value) {
        mParams.put(key, value);
        return this;
    }

    public FormRequestBuilder<T> addParams(Map<String, String> params) {
        mParams.putAll(params);
        return this;
    }

    public FormRequestBuilder<T> useCommonParams(boolean use) {
        mUseCommonParams = use;
        return this;
    }

    /**
     * The context for the messages, and whether a non-zero errcode shows its errmsg as a toast.
     */
    public FormRequestBuilder<T> toastErrMsg(Context context, boolean toast) {
        if (context != null) {
            mContext = context;
        }
        mToastErrMsg = toast;
        return this;
    }

    public SqRequestBean build() {
        HashMap<String, String> params = new HashMap<>();
        if (mUseCommonParams) {
            SqWanConfigBean config = SqSdkCommonDataRam.getInstance().getSqWanConfig();
            SpUserInfo info = SqSdkCommonDataRam.getInstance().getUserInfo();
            params.put("pid", config == null ? "" : config.getPartner());
            params.put("gid", config == null ? "" : config.getGameId());
            params.put("dev", DeviceInfo.getDev());
            params.put("os", "1");
            params.put("time", System.currentTimeMillis() / 1000 + "");
            params.put("timezone", SqDeviceUtil.getCurrentTimeZone());
            params.put("country", SqDeviceUtil.getCountry(mContext));
            params.put("token", info == null ? "" : info.getToken());
            params.put("locale", SqDeviceUtil.getLocalLanguage(mContext));
        }
        params.putAll(mParams);
        return new SqRequestBean(mContext, mToastErrMsg, params);
    }
}
