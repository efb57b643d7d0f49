package com.cyrelia.common.net;

import android.content.Context;

import com.cyrelia.common.net.base.FormRequestBuilder;
import com.sdk.sq.net.SqHttpClient;

import java.util.Map;

/**
 * A platform request: besides RequestBean it can toast the errmsg of a non-zero errcode, and it
 * needs a context for its messages.
 */
public class SqRequestBean extends RequestBean {

    final Context mContext;
    final boolean mToastErrMsg;

    public SqRequestBean(Context context, boolean toastErrMsg, Map<String, String> params) {
        super(params);
        mContext = context;
        mToastErrMsg = toastErrMsg;
    }

    public static FormRequestBuilder<Response> builder() {
        return new FormRequestBuilder<>();
    }

    @Override
    public void post(String url, HttpCallBack callBack) {
        mCallBack = callBack;
        SqHttpClient.post(url, mParams, new SqRequestCallBack(this));
    }
}
