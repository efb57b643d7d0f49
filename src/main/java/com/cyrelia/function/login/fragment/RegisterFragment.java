/*
 * Drives one form through two server paths chosen by mType. Type 0 registers a new account with
 * SqSdkHttpUtil.register and saves it through AccountLoginFragment.saveAccount; type 1 hands the
 * name and password to AccountLoginFragment.bindAndLogin. Both paths share
 * AccountLoginFragment.checkInput and end in onSuccess, which needs this fragment to sit inside a
 * DialogFragment. setType must be called before the view is created, because onViewCreated reads
 * it to relabel the title and button.
 */
package com.cyrelia.function.login.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.api.SqResultListener;
import com.cyrelia.common.data.disk.SpUserInfo;
import com.cyrelia.common.data.external.SqSdkCommonDataRam;
import com.cyrelia.common.net.HttpCallBack;
import com.cyrelia.common.net.Response;
import com.cyrelia.common.net.UrlSqPlatform;
import com.cyrelia.common.ui.dialog.LoadingDialogManager;
import com.cyrelia.common.util.SqBundleUtil;
import com.cyrelia.common.util.view.TextViewUtil;
import com.cyrelia.function.SqSdkHttpUtil;
import com.cyrelia.function.login.LoginPageSwitchListener;
import com.cyrelia.function.login.ui.PrivacyDialog;
import com.cyrelia.function.statistics.event.EventHelper;
import com.cyrelia.function.statistics.sdk.EventConstants;
import com.cyrelia.function.statistics.sdk.SdkStatisticHelper;
import com.cyrelia.platform37.PlatformConstants;
import com.cyrelia.platform37.R;

/**
 * 注册页: name, password and the terms link. The new account is logged in as login type 3 and
 * reported straight to the SqResultListener it was given; the dialog then closes. Type 1 (bind)
 * binds the logged-in custom account to the name instead of registering a new one.
 */
public class RegisterFragment extends Fragment implements View.OnClickListener {

    /**
     * Read in onViewCreated, onClick and register; an unset field is 0, the plain register mode.
     */
    private int mType;
    private SqResultListener mListener;
    private LoginPageSwitchListener mSwitchListener;
    private EditText mAccountEt;
    private EditText mPwdEt;

    /**
     * @param type 0: register, 1: bind the custom account to the name, then log in
     */
    public void setType(int type) {
        mType = type;
    }

    public void setListener(SqResultListener listener) {
        mListener = listener;
    }

    public void setSwitchListener(LoginPageSwitchListener listener) {
        mSwitchListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sy37_fragment_register, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAccountEt = view.findViewById(R.id.sy37_et_account);
        mPwdEt = view.findViewById(R.id.sy37_et_pwd);
        Button registerBtn = view.findViewById(R.id.sy37_btn_register);
        // Type 1 only swaps the title and button text; the fields and terms link stay the same.
        if (mType == 1) {
            ((TextView) view.findViewById(R.id.sy37_tv_title)).setText(R.string.sy37_bind_register);
            registerBtn.setText(R.string.sy37_bind_btn);
        }
        registerBtn.setOnClickListener(this);
        view.findViewById(R.id.sy37_tv_back).setOnClickListener(this);
        // Makes the terms text clickable; a tap opens PrivacyDialog on UrlSqPlatform.UAGREE.
        TextViewUtil.setSpan(getActivity(), view.findViewById(R.id.sy37_tv_terms), R.string.sy37_login_terms,
                true, -1, -1, -1, -1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PrivacyDialog.show(getActivity(), UrlSqPlatform.UAGREE, null);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sy37_btn_register) {
            register();
        } else if (id == R.id.sy37_tv_back) {
            // Back goes to the customer bind page in type 1, otherwise to the main login page;
            // mSwitchListener must be set.
            mSwitchListener.onSwitch(mType == 1 ? LoginPageSwitchListener.PAGE_CUSTOMER_BIND
                    : LoginPageSwitchListener.PAGE_LOGIN_MAIN);
        }
    }

    private void register() {
        SdkStatisticHelper.sendEvent(false, EventConstants.EVENT_ACCOUNT_REGISTER);
        // The name is trimmed but the password is not, so spaces typed in a password are sent as
        // they are.
        final String name = mAccountEt.getText().toString().trim();
        final String pwd = mPwdEt.getText().toString();
        // When checkInput rejects the pair nothing is sent, though the register event above has
        // already gone out.
        if (!AccountLoginFragment.checkInput(getActivity(), name, pwd)) {
            return;
        }
        if (mType == 1) {
            // The bind path shows no loading dialog here; onSuccess runs from the Runnable that
            // bindAndLogin is given, with the bind login type instead of the register type.
            AccountLoginFragment.bindAndLogin(getActivity(), name, pwd, new Runnable() {
                @Override
                public void run() {
                    onSuccess(PlatformConstants.LoginType.PLATFORM_LOGIN_TYPE_BIND);
                }
            });
            return;
        }
        LoadingDialogManager.getInstance().showLoading(getActivity());
        SqSdkHttpUtil.register(getActivity(), name, pwd, new HttpCallBack() {
            @Override
            public void onRequestSuccess(Response response) {
                LoadingDialogManager.getInstance().hideLoading();
                // Any other state, or an exception while saving, only closes the loading dialog;
                // onSuccess is not reached.
                if (response.getState() == 0) {
                    try {
                        // Saved before onSuccess runs; the account is stored even if a later step
                        // throws.
                        AccountLoginFragment.saveAccount(getActivity(), response.getData(), name, pwd);
                        SdkStatisticHelper.sendEvent(true, EventConstants.EVENT_REGISTER_SUCCESS);
                        onSuccess(PlatformConstants.LoginType.PLATFORM_LOGIN_TYPE_REGISTER);
                    } catch (Exception e) {
                        SqLogUtil.e("register err : " + e.toString());
                    }
                }
            }

            @Override
            public void onRequestError(String msg) {
                LoadingDialogManager.getInstance().hideLoading();
            }
        });
    }

    /**
     * Reports the logged-in user to the listener and closes the login dialog.
     */
    private void onSuccess(String cpType) {
        SpUserInfo userInfo = SqSdkCommonDataRam.getInstance().getUserInfo();
        // Reports straight to the SqResultListener, with the cp login type, token and user id
        // packed by SqBundleUtil.bundle4Cp; the token and id come from SqSdkCommonDataRam's user
        // info, not from the response.
        mListener.onResult(1, 0, SqBundleUtil.bundle4Cp(cpType, userInfo.getToken(), userInfo.getUserId()));
        // The event is reported before closing. The cast that follows fails when the parent
        // fragment is missing or is not a DialogFragment. dismissAllowingStateLoss lets the dialog
        // close even after the activity has saved its state.
        EventHelper.report("event_login");
        ((DialogFragment) getParentFragment()).dismissAllowingStateLoss();
    }
}
