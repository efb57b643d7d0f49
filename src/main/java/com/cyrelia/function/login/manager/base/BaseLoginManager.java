/*
 * Holds helpers shared by the login managers. The loading view and toasts are posted to the UI
 * thread, so network callbacks on any thread can call them. oauthLogin chains an optional account
 * bind with the platform OAuth login, saves the returned user under the given login type, and
 * reports to an OauthResult, hiding the loading view on every path.
 */
package com.cyrelia.function.login.manager.base;

import android.content.Context;
import android.widget.Toast;

import com.sq.sdk.tool.app.SqThreadHelper;
import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.data.disk.SpUserInfo;
import com.cyrelia.common.data.external.SqSdkCommonDataRam;
import com.cyrelia.common.net.HttpCallBack;
import com.cyrelia.common.net.Response;
import com.cyrelia.common.ui.dialog.LoadingDialogManager;
import com.cyrelia.function.SqSdkHttpUtil;
import com.cyrelia.platform37.R;

public class BaseLoginManager {

    /**
     * Used for the loading view, toasts and resources. SqLoginManager passes its activity here.
     */
    protected Context mContext;

    public BaseLoginManager(Context context){
        this.mContext = context;
    }

    protected void loading(){
        SqThreadHelper.postRunInUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialogManager.getInstance().showLoading(mContext);
            }
        });
    }


    protected void stopLoading(){
        SqThreadHelper.postRunInUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialogManager.getInstance().hideLoading();
            }
        });
    }


    /**
     * Reads the display name when the post runs, so call this after the user info has been saved,
     * or the welcome shows the old name.
     */
    protected void onTipsSuccess() {

        SqThreadHelper.postRunInUiThread(new Runnable() {
            @Override
            public void run() {
                SpUserInfo userInfo = SqSdkCommonDataRam.getInstance().getUserInfo();
                Toast.makeText(mContext,
                        String.format(mContext.getResources().getString(R.string.str_sy37_login_welcome_fb), userInfo.getDisName()), Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * msg is a string resource id, not text.
     */
    protected void onTipsFail(final int msg) {
        SqThreadHelper.postRunInUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, mContext.getResources().getString(msg), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * After a Facebook or Google sign-in: with bind set, first binds the logged-in custom account
     * to that account; then logs in on the platform with oauthLogin and keeps the user in
     * SpUserInfo under loginType. The result hears of success (to keep the account) or failure.
     */
    protected void oauthLogin(final boolean bind, final String type, final String openId, final String accessToken,
                              final int loginType, final OauthResult result) {
        loading();
        // One callback, used either directly or after a successful bind.
        final HttpCallBack login = new HttpCallBack() {
            @Override
            public void onRequestSuccess(Response response) {
                // Hidden first, so every outcome below leaves no loading view.
                stopLoading();
                SqLogUtil.i(type + " oauthLogin : " + response.getData());
                if (response.getState() == 0) {
                    try {
                        SpUserInfo.save(response.getData(), SqSdkCommonDataRam.getInstance().getUserInfo(), loginType);
                        // If onSuccess throws, the error is logged and onFail is called, even
                        // though the user info was already saved.
                        result.onSuccess(response.getData());
                        return;
                    } catch (Exception e) {
                        SqLogUtil.e(type + " oauthLogin err : " + e.toString());
                    }
                }
                result.onFail();
            }

            @Override
            public void onRequestError(String msg) {
                stopLoading();
                result.onFail();
            }
        };
        if (!bind) {
            SqSdkHttpUtil.oauthLogin(type, "appid", openId, accessToken, "refresh_token", login);
            return;
        }
        // A bind reply with a non-zero state fails without trying the login.
        SqSdkHttpUtil.oauthBind(mContext, type, openId, accessToken, new HttpCallBack() {
            @Override
            public void onRequestSuccess(Response response) {
                if (response.getState() == 0) {
                    SqSdkHttpUtil.oauthLogin(type, "appid", openId, accessToken, "refresh_token", login);
                } else {
                    stopLoading();
                    result.onFail();
                }
            }

            @Override
            public void onRequestError(String msg) {
                stopLoading();
                result.onFail();
            }
        });
    }

    /**
     * onSuccess may throw; oauthLogin turns that into a call to onFail.
     */
    protected interface OauthResult {
        void onSuccess(String data) throws Exception;

        void onFail();
    }

}
