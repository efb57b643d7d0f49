/*
 * Turns activation response JSON text into a SqPlatformActivationBean, keeping the "api" and "d"
 * members as raw strings and handing the "update" member's text to SqUpdateConfigBean.parse. Text
 * that is not valid JSON is printed and an empty bean is returned rather than null.
 */
package com.cyrelia.common.data.parser;

import com.cyrelia.common.api.IJsonParser;
import com.cyrelia.common.data.bean.SqPlatformActivationBean;
import com.cyrelia.common.data.bean.SqUpdateConfigBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: SqPlatformActivationParse
 * 平台激活接口JSON格式解析
 */

public class SqPlatformActivationParse implements IJsonParser<SqPlatformActivationBean> {
    private static final String KEY_CUSTOMER_FLOAT_CONFIGS = "d";
    private static final String KEY_URLS = "api";
    private static final String KEY_UPDATE_CONFIGS = "update";

    @Override
    public SqPlatformActivationBean parse(String activationInfo) {
        // Created before the try, so a JSONException still returns a non-null bean whose fields
        // were never set.
        SqPlatformActivationBean activationBean = new SqPlatformActivationBean();
        try {
            JSONObject obj = new JSONObject(activationInfo);
            // optString returns "" for a missing key instead of throwing, and a nested object or
            // array comes back as its JSON text.
            activationBean.urls = obj.optString(KEY_URLS);
            activationBean.customerFloatConfigs = obj.optString(KEY_CUSTOMER_FLOAT_CONFIGS);
            // Called even when "update" is missing, with ""; how that empty text is handled is up
            // to SqUpdateConfigBean.parse.
            activationBean.updateConfigBean = SqUpdateConfigBean.parse(obj.optString(KEY_UPDATE_CONFIGS));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return activationBean;
    }

    @Override
    public JSONObject toJson(SqPlatformActivationBean sqPlatformActivationBean) {
        return null;
    }
}
