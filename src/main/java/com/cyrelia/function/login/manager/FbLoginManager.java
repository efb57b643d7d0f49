package com.cyrelia.function.login.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.constants.SqConstants;
import com.cyrelia.common.data.disk.account.OtherLoginAccountBean;
import com.cyrelia.function.login.manager.base.BaseLoginManager;

import java.util.Arrays;

/**
 * Facebook 登录: signs in with Facebook, then logs in on the platform with oauthLogin type "fb"
 * and keeps the user in SpUserInfo (login type 1). Type 1 (bind) first binds the logged-in custom
 * account to the Facebook account.
 */
public class FbLoginManager extends BaseLoginManager {

    private final int mType;
    private final CallbackManager mCallbackManager;
    private Listener mListener;

    /**
     * @param context the activity the Facebook sign-in runs over
     * @param type    0: login, 1: bind the custom account, then log in
     */
    public FbLoginManager(Context context, int type) {
        super(context);
        mType = type;
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                SqLogUtil.i("fb sign in success");
                onSignedIn(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                SqLogUtil.i("fb sign in cancel");
                onFail();
            }

            @Override
            public void onError(FacebookException error) {
                SqLogUtil.e("fb sign in err : " + error);
                onFail();
            }
        });
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Uses the Facebook token still held, or signs in.
     */
    public void checkAutoLogin() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token != null && !token.isExpired()) {
            onSignedIn(token);
        } else {
            signIn();
        }
    }

    public void signIn() {
        LoginManager.getInstance().logInWithReadPermissions((Activity) mContext, Arrays.asList("public_profile"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void onSignedIn(final AccessToken token) {
        oauthLogin(mType == 1, SqConstants.OAUTH_FB, token.getUserId(), token.getToken(), 1, new OauthResult() {
            @Override
            public void onSuccess(String data) throws Exception {
                OtherLoginAccountBean.saveFbAccount(token.getUserId());
                if (mListener != null) {
                    mListener.onFbLoginSuccess(data);
                }
            }

            @Override
            public void onFail() {
                FbLoginManager.this.onFail();
            }
        });
    }

    private void onFail() {
        if (mListener != null) {
            mListener.onFbLoginFail();
        }
    }

    public interface Listener {

        void onFbLoginSuccess(String message);

        void onFbLoginFail();
    }
}
