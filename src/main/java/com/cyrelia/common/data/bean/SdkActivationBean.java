package com.cyrelia.common.data.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The data of the SDK activation answer: the URLs and settings that ActiveCheckHelper stores.
 * A missing string key reads as "" and a missing push_delay as 0.
 */
public class SdkActivationBean {

    public String verifyTokenUrl;
    public String payOrderUrl;
    public String submitUrl;
    public String enterUrl;
    public String pushUrl;
    public int pushDelay;
    public String codeOfLogin;

    /**
     * Null when the answer holds no data; malformed JSON throws.
     */
    public static SdkActivationBean valueOf(String content) throws JSONException {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        JSONObject obj = new JSONObject(content);
        SdkActivationBean bean = new SdkActivationBean();
        bean.verifyTokenUrl = obj.optString("verify_token_url");
        bean.payOrderUrl = obj.optString("pay_order_url");
        bean.submitUrl = obj.optString("submit_url");
        bean.enterUrl = obj.optString("enter_url");
        bean.pushUrl = obj.optString("push_url");
        bean.pushDelay = obj.optInt("push_delay");
        bean.codeOfLogin = obj.optString("code_of_login");
        return bean;
    }
}
