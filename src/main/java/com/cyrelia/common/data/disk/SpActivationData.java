/*
 * Stores and reads server URLs, a push delay and a login code through SpUtils. Each getter reads
 * storage on every call, so a value saved through any instance is visible to all of them.
 */
package com.cyrelia.common.data.disk;

import android.text.TextUtils;

import com.sq.sdk.tool.util.SpUtils;

/**
 * All keys live in the "sq_prefs_sea" file, which many other classes share, so key names must
 * stay unique across all of them.
 */
public class SpActivationData {

    private SpUtils mSpUtils;

    public SpActivationData() {
        mSpUtils = SpUtils.getInstance();
    }

    public void saveVerifyTokenUrl(String url) {
        // The key text differs from the method name, and renaming the key would leave values saved
        // under the old key unread.
        mSpUtils.putString("sq_prefs_sea", "vertify_token_url", url);
    }

    public String getVerifyTokenUrl() {
        return mSpUtils.getString("sq_prefs_sea", "vertify_token_url");
    }

    public void savePayOrderUrl(String url) {
        mSpUtils.putString("sq_prefs_sea", "pay_order_url", url);
    }

    public String getPayOrderUrl() {
        return mSpUtils.getString("sq_prefs_sea", "pay_order_url");
    }

    public void saveSubmitUrl(String url) {
        mSpUtils.putString("sq_prefs_sea", "submit_url", url);
    }

    public String getSubmitUrl() {
        return mSpUtils.getString("sq_prefs_sea", "submit_url");
    }

    public void saveEnterUrl(String url) {
        mSpUtils.putString("sq_prefs_sea", "enter_url", url);
    }

    public String getEnterUrl() {
        return mSpUtils.getString("sq_prefs_sea", "enter_url");
    }

    public void savePushDelay(int delay) {
        mSpUtils.putInt("sq_prefs_sea", "push_delay", delay);
    }

    /**
     * 21600000 = 6 × 3600 × 1000, so the stored delay is treated as milliseconds.
     */
    public int getPushDelay() {
        // 默认6小时
        return mSpUtils.getInt("sq_prefs_sea", "push_delay",
                21600000);
    }

    public void savePushUrl(String url) {
        mSpUtils.putString("sq_prefs_sea", "push_url", url);
    }

    public String getPushUrl() {
        return mSpUtils.getString("sq_prefs_sea", "push_url");
    }

    public void saveCodeOfLogin(String code) {
        mSpUtils.putString("sq_prefs_sea", "code_of_login", code);
    }

    /**
     * TextUtils.isEmpty covers both null and "", so callers always get a non-empty code, "0" when
     * none is stored.
     */
    public String getCodeOfLogin() {
        String code = mSpUtils.getString("sq_prefs_sea", "code_of_login");
        if (TextUtils.isEmpty(code)) {
            code = "0";
        }
        return code;
    }
}
