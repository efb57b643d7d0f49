package com.cyrelia.common.data.disk;

import com.sq.sdk.tool.util.SpUtils;
import com.cyrelia.common.data.external.SqSdkCommonDataRam;
import com.cyrelia.common.util.SqPwdAesUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user, kept in "sq_user_info" so that it survives a restart and the next start can
 * log in again by the login type. Every getter reads the stored value, so all instances agree.
 * The account password is stored encrypted with the app key.
 */
public class SpUserInfo {

    private static final String FILE = "sq_user_info";

    /** -1: none, 1: facebook, 2: google play, 3: account, 4: custom */
    private static final String KEY_LOGIN_TYPE = "login_type";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_DIS_NAME = "dis_name";
    private static final String KEY_SQ_ACCOUNT = "sq_current_account";
    private static final String KEY_SQ_PWD = "sq_current_pwd";

    private SpUtils mSpUtils;

    public SpUserInfo() {
        mSpUtils = SpUtils.getInstance();
    }

    /**
     * Keeps the user of a login answer (token, uid, uname, nick) and the login type it came from.
     *
     * @throws JSONException when json is not a JSON object
     */
    public static void save(String json, SpUserInfo info, int loginType) throws JSONException {
        saveFromJson(json, info);
        info.mSpUtils.putInt(FILE, KEY_LOGIN_TYPE, loginType);
    }

    /**
     * Keeps the user of a login answer; the login type stays. A missing nick shows the user name.
     *
     * @throws JSONException when json is not a JSON object
     */
    public static void saveFromJson(String json, SpUserInfo info) throws JSONException {
        JSONObject object = new JSONObject(json);
        String userName = object.optString("uname");
        info.mSpUtils.putString(FILE, KEY_TOKEN, object.optString("token"));
        info.mSpUtils.putString(FILE, KEY_USER_ID, object.optString("uid"));
        info.mSpUtils.putString(FILE, KEY_USER_NAME, userName);
        info.mSpUtils.putString(FILE, KEY_DIS_NAME, object.optString("nick", userName));
    }

    public int getLoginType() {
        return mSpUtils.getInt(FILE, KEY_LOGIN_TYPE, -1);
    }

    public String getToken() {
        return mSpUtils.getString(FILE, KEY_TOKEN);
    }

    public String getUserId() {
        return mSpUtils.getString(FILE, KEY_USER_ID);
    }

    public String getUserName() {
        return mSpUtils.getString(FILE, KEY_USER_NAME);
    }

    public String getDisName() {
        return mSpUtils.getString(FILE, KEY_DIS_NAME);
    }

    /**
     * The name of the last account logged in with a password; "" when there is none.
     */
    public String getSqCurrentAccount() {
        return mSpUtils.getString(FILE, KEY_SQ_ACCOUNT);
    }

    public void setSqCurrentAccount(String account) {
        mSpUtils.putString(FILE, KEY_SQ_ACCOUNT, account);
    }

    /**
     * The password of getSqCurrentAccount; "" when there is none or it cannot be decrypted.
     */
    public String getSqCurrentPwd() {
        String pwd = SqPwdAesUtil.aesDecrypt(mSpUtils.getString(FILE, KEY_SQ_PWD),
                SqSdkCommonDataRam.getInstance().getAppKey());
        return pwd == null ? "" : pwd;
    }

    public void setSqCurrentPwd(String pwd) {
        mSpUtils.putString(FILE, KEY_SQ_PWD,
                SqPwdAesUtil.aesEncrypt(pwd, SqSdkCommonDataRam.getInstance().getAppKey()));
    }
}
