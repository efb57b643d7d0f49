/*
 * Starts each way of logging in from the main page. Facebook and Google go through their sign-in
 * managers in login mode (type 0), quick start asks the server for a fresh account, and the two
 * text links hand page changes to the switch listener. Every success ends in one
 * LoginListener.onLoginSuccess call tagged FB, GP or CUSTOMER. Each attempt sends one statistics
 * event before it starts and another on success. The host must set both listeners first and
 * forward activity results here, because both sign-in managers finish in onActivityResult.
 */
package com.cyrelia.function.login.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.constants.SqConstants;
import com.cyrelia.common.data.disk.SpUserInfo;
import com.cyrelia.common.data.disk.account.CustomInfoBean;
import com.cyrelia.common.data.external.SqSdkCommonDataRam;
import com.cyrelia.common.net.HttpCallBack;
import com.cyrelia.common.net.Response;
import com.cyrelia.common.ui.dialog.LoadingDialogManager;
import com.cyrelia.function.SqSdkHttpUtil;
import com.cyrelia.function.login.LoginListener;
import com.cyrelia.function.login.LoginPageSwitchListener;
import com.cyrelia.function.login.manager.FbLoginManager;
import com.cyrelia.function.login.manager.GpLoginManager;
import com.cyrelia.function.statistics.sdk.EventConstants;
import com.cyrelia.function.statistics.sdk.SdkStatisticHelper;
import com.cyrelia.platform37.R;

import org.json.JSONObject;

/**
 * 登录主页: Facebook, Google, quick start (a custom account the server makes, login type 4) and
 * the links to account login and register.
 */
public class OtherLoginFragment extends Fragment implements View.OnClickListener {

    private LoginListener mLoginListener;
    private LoginPageSwitchListener mSwitchListener;
    /**
     * Set only when the matching button is pressed; a new press replaces the manager, and
     * onActivityResult forwards results to whichever managers exist.
     */
    private FbLoginManager mFbLoginManager;
    private GpLoginManager mGpLoginManager;

    public void setLoginListener(LoginListener listener) {
        mLoginListener = listener;
    }

    public void setSwitchListener(LoginPageSwitchListener listener) {
        mSwitchListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sy37_fragment_other_login, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.sy37_btn_fb_login).setOnClickListener(this);
        view.findViewById(R.id.sy37_btn_gp_login).setOnClickListener(this);
        view.findViewById(R.id.sy37_btn_quick_start).setOnClickListener(this);
        view.findViewById(R.id.sy37_tv_account_login).setOnClickListener(this);
        view.findViewById(R.id.sy37_tv_register).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sy37_btn_fb_login) {
            fbLogin();
        } else if (id == R.id.sy37_btn_gp_login) {
            gpLogin();
        } else if (id == R.id.sy37_btn_quick_start) {
            quickStart();
        } else if (id == R.id.sy37_tv_account_login) {
            // Both links need mSwitchListener to have been set, or the click throws.
            mSwitchListener.onSwitch(LoginPageSwitchListener.PAGE_LOGIN);
        } else if (id == R.id.sy37_tv_register) {
            mSwitchListener.onSwitch(LoginPageSwitchListener.PAGE_REGISTER);
        }
    }

    private void fbLogin() {
        SdkStatisticHelper.sendEvent(false, EventConstants.EVENT_FB_LOGIN);
        // Type 0 logs in with Facebook without binding any current custom account.
        mFbLoginManager = new FbLoginManager(getActivity(), 0);
        mFbLoginManager.setListener(new FbLoginManager.Listener() {
            @Override
            public void onFbLoginSuccess(String message) {
                SdkStatisticHelper.sendEvent(true, EventConstants.EVENT_FB_LOGIN_SUCCESS);
                // The success event is sent before the listener is told, so it is recorded even if
                // the listener changes pages.
                mLoginListener.onLoginSuccess(LoginListener.FB);
            }

            @Override
            public void onFbLoginFail() {
                // A cancelled sign-in, a Facebook error and a failed platform login all arrive
                // here with the same toast.
                toast(R.string.str_sy37_login_fb_fail);
            }
        });
        mFbLoginManager.signIn();
    }

    private void gpLogin() {
        SdkStatisticHelper.sendEvent(false, EventConstants.EVENT_GP_LOGIN);
        mGpLoginManager = new GpLoginManager(getActivity(), 0);
        mGpLoginManager.setListener(new GpLoginManager.Listener() {
            @Override
            public void onGpLoginSuccess(String message) {
                SdkStatisticHelper.sendEvent(true, EventConstants.EVENT_GP_LOGIN_SUCCESS);
                mLoginListener.onLoginSuccess(LoginListener.GP);
            }

            @Override
            public void onGpLoginFail() {
                // Covers a failed result from the Google sign-in page as well as a failed platform
                // login.
                toast(R.string.sy37_login_gp_fail);
            }
        });
        mGpLoginManager.signIn();
    }

    /**
     * The server makes a custom account; its name and password are kept in CustomInfoBean for the
     * next auto login.
     */
    private void quickStart() {
        SdkStatisticHelper.sendEvent(false, EventConstants.EVENT_TOURIST_LOGIN);
        // The loading dialog is hidden first thing in both callbacks, so every reply closes it
        // whatever the outcome.
        LoadingDialogManager.getInstance().showLoading(getActivity());
        SqSdkHttpUtil.fastRegister(getActivity(), new HttpCallBack() {
            @Override
            public void onRequestSuccess(Response response) {
                LoadingDialogManager.getInstance().hideLoading();
                // Only state 0 counts as success; any other state stops here once the dialog has
                // closed, with no message and no login.
                if (response.getState() != 0) {
                    return;
                }
                try {
                    JSONObject data = new JSONObject(response.getData());
                    // getString throws when UNAME or UPWD is absent, which lands in the catch
                    // before anything is saved.
                    CustomInfoBean bean = new CustomInfoBean(data.getString(SqConstants.UNAME), data.getString(SqConstants.UPWD));
                    // The bean starts from the name and password, then CustomInfoBean.fromJson is
                    // given the same response data together with that bean.
                    CustomInfoBean.fromJson(response.getData(), bean);
                    // Saved before SpUserInfo; if a later step throws, this account stays stored
                    // while no login is reported.
                    CustomInfoBean.save(bean);
                    // Passes login type 4 along with the response data and the in-memory user info
                    // held by SqSdkCommonDataRam.
                    SpUserInfo.save(response.getData(), SqSdkCommonDataRam.getInstance().getUserInfo(), 4);
                    SdkStatisticHelper.sendEvent(true, EventConstants.EVENT_TOURIST_LOGIN_SUCCESS);
                    mLoginListener.onLoginSuccess(LoginListener.CUSTOMER);
                } catch (Exception e) {
                    SqLogUtil.e("quickStart err : " + e.toString());
                }
            }

            @Override
            public void onRequestError(String msg) {
                LoadingDialogManager.getInstance().hideLoading();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A manager is null until its button is first pressed, so only managers that were created
        // receive the result.
        if (mFbLoginManager != null) {
            mFbLoginManager.onActivityResult(requestCode, resultCode, data);
        }
        if (mGpLoginManager != null) {
            mGpLoginManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void toast(int resId) {
        // Callbacks may arrive after the fragment is detached; with no activity the toast is
        // skipped.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
        }
    }
}
