package com.cyrelia.common.net;

import com.sdk.sq.net.SqHttpClient;

import java.util.HashMap;
import java.util.Map;

/**
 * A GET or POST of form params. The callback gets the parsed Response on the main thread; an empty
 * body or a network failure reaches onRequestError.
 */
public class RequestBean {

    HttpCallBack mCallBack;
    final Map<String, String> mParams;

    public RequestBean(Map<String, String> params) {
        mParams = params == null ? new HashMap<String, String>() : params;
    }

    public void get(String url, HttpCallBack callBack) {
        mCallBack = callBack;
        SqHttpClient.get(url, mParams, new GetCallBack(this));
    }

    public void post(String url, HttpCallBack callBack) {
        mCallBack = callBack;
        SqHttpClient.post(url, mParams, new PostCallBack(this));
    }
}
