package com.cyrelia.function.login.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.constants.SqConstants;
import com.cyrelia.common.data.disk.account.OtherLoginAccountBean;
import com.cyrelia.function.login.manager.base.BaseLoginManager;

/**
 * Google Play 登录: signs in with Google (silently, else through the sign-in page, whose result
 * comes back to onActivityResult as SqConstants.RC_GP_SIGN_IN), then logs in on the platform with
 * oauthLogin type "google" and keeps the user in SpUserInfo (login type 2). Type 1 (bind) first
 * binds the logged-in custom account to the Google account.
 */
public class GpLoginManager extends BaseLoginManager {

    private final int mType;
    private final GoogleSignInClient mClient;
    private Listener mListener;

    /**
     * @param context the activity the Google sign-in runs over
     * @param type    0: login, 1: bind the custom account, then log in
     */
    public GpLoginManager(Context context, int type) {
        super(context);
        mType = type;
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mClient = GoogleSignIn.getClient((Activity) context, options);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void signIn() {
        mClient.silentSignIn().addOnCompleteListener(new OnCompleteListener<GoogleSignInAccount>() {
            @Override
            public void onComplete(Task<GoogleSignInAccount> task) {
                if (task.isSuccessful()) {
                    onSignedIn(task.getResult());
                } else {
                    SqLogUtil.i("gp silent sign in failed, show the sign in page");
                    ((Activity) mContext).startActivityForResult(mClient.getSignInIntent(), SqConstants.RC_GP_SIGN_IN);
                }
            }
        });
    }

    /**
     * The sign-in client keeps no connection open, so there is nothing to start or stop.
     */
    public void onStart() {
        SqLogUtil.i("gp onStart");
    }

    public void onStop() {
        SqLogUtil.i("gp onStop");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != SqConstants.RC_GP_SIGN_IN) {
            return;
        }
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        if (task.isSuccessful()) {
            onSignedIn(task.getResult());
        } else {
            SqLogUtil.e("gp sign in err : " + task.getException());
            onFail();
        }
    }

    public void clearAccount() {
        mClient.signOut();
    }

    private void onSignedIn(final GoogleSignInAccount account) {
        oauthLogin(mType == 1, SqConstants.OAUTH_GP, account.getId(), account.getIdToken(), 2, new OauthResult() {
            @Override
            public void onSuccess(String data) throws Exception {
                OtherLoginAccountBean.saveGpAccount(account.getId());
                if (mListener != null) {
                    mListener.onGpLoginSuccess(data);
                }
            }

            @Override
            public void onFail() {
                GpLoginManager.this.onFail();
            }
        });
    }

    private void onFail() {
        if (mListener != null) {
            mListener.onGpLoginFail();
        }
    }

    public interface Listener {

        void onGpLoginSuccess(String message);

        void onGpLoginFail();
    }
}
