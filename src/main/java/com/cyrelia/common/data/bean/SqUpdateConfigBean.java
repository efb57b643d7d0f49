package com.cyrelia.common.data.bean;

import android.text.TextUtils;

import com.sq.sdk.tool.util.SqLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "update" block of the platform activation: type (1 ignore, 2 normal, otherwise forced), the
 * version code on offer, and the dialog's title and text.
 */
public class SqUpdateConfigBean {

    public int mUpdateType;
    public int mVersion;
    public String mTitle;
    public String mContent;

    /**
     * Null when there is no update block or it is not JSON, so no update is offered.
     */
    public static SqUpdateConfigBean parse(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(content);
            SqUpdateConfigBean bean = new SqUpdateConfigBean();
            bean.mUpdateType = obj.optInt("type", 1);
            bean.mVersion = obj.optInt("version");
            bean.mTitle = obj.optString("title");
            bean.mContent = obj.optString("content");
            return bean;
        } catch (JSONException e) {
            SqLogUtil.e("update config parse error: " + e);
            return null;
        }
    }

    @Override
    public String toString() {
        return "SqUpdateConfigBean{type=" + mUpdateType + ", version=" + mVersion + ", title=" + mTitle + "}";
    }
}
