/*
 * Runs the account login page. onViewCreated wires the views and fills them from the current user
 * and the stored history, and onClick dispatches the login button, the history toggle and the page
 * switches. login validates the input, then for type 1 runs bindAccount before accountLogin.
 * accountLogin chains loginSq, oauthLogin and saveAccount before the success callback. The static
 * helpers get a Context and a Runnable and use none of the fragment's fields. setType and both
 * listeners must be set before the view is created or clicked, since they are read there without
 * null checks.
 */
package com.cyrelia.function.login.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.constants.SqConstants;
import com.cyrelia.common.data.disk.SpUserInfo;
import com.cyrelia.common.data.disk.account.AccountHistoryBean;
import com.cyrelia.common.data.external.SqSdkCommonDataRam;
import com.cyrelia.common.net.HttpCallBack;
import com.cyrelia.common.net.Response;
import com.cyrelia.common.ui.dialog.LoadingDialogManager;
import com.cyrelia.function.SqSdkHttpUtil;
import com.cyrelia.function.login.LoginListener;
import com.cyrelia.function.login.LoginPageSwitchListener;
import com.cyrelia.function.login.adapter.AccountListAdapter;
import com.cyrelia.function.login.util.AccountUtil;
import com.cyrelia.function.statistics.sdk.EventConstants;
import com.cyrelia.function.statistics.sdk.SdkStatisticHelper;
import com.cyrelia.platform37.R;

import org.json.JSONObject;

/**
 * 账号登录页: name and password (filled with the current account), the list of the accounts
 * logged in before. Type 1 (bind) first binds the logged-in custom account to the name.
 */
public class AccountLoginFragment extends Fragment implements View.OnClickListener, AccountListAdapter.Listener {

    /**
     * Read in onViewCreated and on every click. Any value other than 1 behaves as 0.
     */
    private int mType;
    private LoginListener mLoginListener;
    private LoginPageSwitchListener mSwitchListener;
    private EditText mAccountEt;
    private EditText mPwdEt;
    private Button mHistoryBtn;
    private ListView mHistoryLv;
    private AccountListAdapter mAdapter;

    /**
     * @param type 0: login, 1: bind the custom account to the name, then log in
     */
    public void setType(int type) {
        mType = type;
    }

    public void setSwitchListener(LoginPageSwitchListener listener) {
        mSwitchListener = listener;
    }

    public void setLoginListener(LoginListener listener) {
        mLoginListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sy37_fragment_account_login, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAccountEt = view.findViewById(R.id.sy37_et_account);
        mPwdEt = view.findViewById(R.id.sy37_et_pwd);
        mHistoryBtn = view.findViewById(R.id.sy37_btn_history);
        mHistoryLv = view.findViewById(R.id.sy37_lv_history);
        Button loginBtn = view.findViewById(R.id.sy37_btn_login);
        // Binding only changes the title and button text; the fields and the layout stay the same.
        if (mType == 1) {
            ((TextView) view.findViewById(R.id.sy37_tv_title)).setText(R.string.sy37_bind_login);
            loginBtn.setText(R.string.sy37_bind_btn);
        }
        loginBtn.setOnClickListener(this);
        mHistoryBtn.setOnClickListener(this);
        view.findViewById(R.id.sy37_tv_back).setOnClickListener(this);
        view.findViewById(R.id.sy37_tv_register).setOnClickListener(this);

        SpUserInfo userInfo = SqSdkCommonDataRam.getInstance().getUserInfo();
        mAccountEt.setText(userInfo.getSqCurrentAccount());
        mPwdEt.setText(userInfo.getSqCurrentPwd());
        mAdapter = new AccountListAdapter(getActivity());
        mAdapter.setListener(this);
        mAdapter.setData(AccountHistoryBean.load(), userInfo);
        mHistoryLv.setAdapter(mAdapter);
        mHistoryLv.setVisibility(View.GONE);
        // The history button shows only when the adapter reports something to show.
        // onDeleteAccount recomputes this after each delete.
        mHistoryBtn.setVisibility(mAdapter.isVisible() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sy37_btn_login) {
            login();
        } else if (id == R.id.sy37_btn_history) {
            mHistoryLv.setVisibility(mHistoryLv.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (id == R.id.sy37_tv_back) {
            // When the page was opened for binding, back and register lead to the bind variants of
            // those pages.
            mSwitchListener.onSwitch(mType == 1 ? LoginPageSwitchListener.PAGE_CUSTOMER_BIND
                    : LoginPageSwitchListener.PAGE_LOGIN_MAIN);
        } else if (id == R.id.sy37_tv_register) {
            mSwitchListener.onSwitch(mType == 1 ? LoginPageSwitchListener.PAGE_REGISTER_BIND
                    : LoginPageSwitchListener.PAGE_REGISTER);
        }
    }

    @Override
    public void onAccountSelect(int position) {
        // The adapter's history bean keeps accounts and passwords in parallel lists, so the same
        // position gives the matching pair.
        String name = mAdapter.getAccountHistoryBean().getAccountList().get(position);
        String pwd = mAdapter.getAccountHistoryBean().getPwdList().get(position);
        mAdapter.onSelect(name, pwd);
        mAccountEt.setText(name);
        mPwdEt.setText(pwd);
        mHistoryLv.setVisibility(View.GONE);
    }

    @Override
    public void onDeleteAccount(String account) {
        mAdapter.delete(account);
        // The adapter's list lacks the current account: the stored history loses the deleted one alone.
        AccountHistoryBean history = AccountHistoryBean.load();
        // The same index is removed from both parallel lists to keep them aligned. An account
        // missing from the stored list gives -1, which remove rejects by throwing.
        int index = history.getAccountList().indexOf(account);
        history.getAccountList().remove(index);
        history.getPwdList().remove(index);
        AccountHistoryBean.save(history);
        mHistoryBtn.setVisibility(mAdapter.isVisible() ? View.VISIBLE : View.GONE);
    }

    private void login() {
        // The event is sent before validation, so it counts every press of the button, including
        // presses with rejected input.
        SdkStatisticHelper.sendEvent(false, EventConstants.EVENT_ACCOUNT_LOGIN);
        // Only the name is trimmed; the password is checked and sent exactly as typed.
        final String name = mAccountEt.getText().toString().trim();
        final String pwd = mPwdEt.getText().toString();
        if (!checkInput(getActivity(), name, pwd)) {
            return;
        }
        // Shared by both paths, so the listener hears BIND or ACCOUNT depending on how the page
        // was opened. It runs only after saveAccount has stored the user.
        final Runnable onSuccess = new Runnable() {
            @Override
            public void run() {
                mLoginListener.onLoginSuccess(mType == 1 ? LoginListener.BIND : LoginListener.ACCOUNT);
            }
        };
        if (mType == 1) {
            bindAndLogin(getActivity(), name, pwd, onSuccess);
        } else {
            accountLogin(getActivity(), name, pwd, onSuccess);
        }
    }

    /**
     * Toasts what is wrong with the name or the password.
     *
     * @return true when both are valid
     */
    static boolean checkInput(Context context, String name, String pwd) {
        // The name is checked first, so when both are invalid only the name message is shown.
        if (!AccountUtil.isValidAccountName(name)) {
            Toast.makeText(context, R.string.sy37_login_account_invalid, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!AccountUtil.isValidPwd(pwd)) {
            Toast.makeText(context, R.string.sy37_login_pwd_invalid, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Binds the logged-in custom account to name and pwd, then logs in with them.
     */
    static void bindAndLogin(final Context context, final String name, final String pwd, final Runnable onSuccess) {
        // This dialog covers only the bind request. accountLogin shows its own dialog for the
        // login steps.
        LoadingDialogManager.getInstance().showLoading(context);
        SqSdkHttpUtil.bindAccount(context, name, pwd, new HttpCallBack() {
            @Override
            public void onRequestSuccess(Response response) {
                LoadingDialogManager.getInstance().hideLoading();
                // A non-zero state stops here and onSuccess never runs. bindAccount asks the
                // request to toast the errmsg, so the user still sees the reason.
                if (response.getState() == 0) {
                    accountLogin(context, name, pwd, onSuccess);
                }
            }

            @Override
            public void onRequestError(String msg) {
                LoadingDialogManager.getInstance().hideLoading();
            }
        });
    }

    /**
     * Account login in two steps: loginSq gives ptoken and puid, which oauthLogin exchanges for
     * the user. The user is kept as login type 3 with its name and password, and the name joins
     * the account history. A refusal is toasted by the request and reports nothing.
     */
    static void accountLogin(final Context context, final String name, final String pwd, final Runnable onSuccess) {
        // One dialog covers both requests. Each way out hides it: a request error, a non-zero
        // state, data that fails to parse, or the oauth answer.
        LoadingDialogManager.getInstance().showLoading(context);
        SqSdkHttpUtil.loginSq(new HttpCallBack() {
            @Override
            public void onRequestSuccess(Response response) {
                if (response.getState() == 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.getData());
                        // puid is sent as the open id and ptoken as the access token, with fixed
                        // strings for the app id and refresh token. optString yields an empty
                        // string for a missing key, so the second request is still sent.
                        SqSdkHttpUtil.oauthLogin(SqConstants.OAUTH_SQ, "appid", jsonObject.optString("puid"),
                                jsonObject.optString("ptoken"), "refresh_token", new HttpCallBack() {
                                    @Override
                                    public void onRequestSuccess(Response response) {
                                        LoadingDialogManager.getInstance().hideLoading();
                                        if (response.getState() == 0) {
                                            try {
                                                // saveAccount runs before onSuccess, so an exception
                                                // while saving is logged and the success callback is
                                                // skipped.
                                                saveAccount(context, response.getData(), name, pwd);
                                                onSuccess.run();
                                            } catch (Exception e) {
                                                SqLogUtil.e("accountLogin err : " + e.toString());
                                            }
                                        }
                                    }

                                    @Override
                                    public void onRequestError(String msg) {
                                        LoadingDialogManager.getInstance().hideLoading();
                                    }
                                });
                        // Returning keeps the dialog up until the oauth callback hides it.
                        // Reaching the hide below means the first answer failed or its data was
                        // not JSON.
                        return;
                    } catch (Exception e) {
                        SqLogUtil.e("accountLogin err : " + e.toString());
                    }
                }
                LoadingDialogManager.getInstance().hideLoading();
            }

            @Override
            public void onRequestError(String msg) {
                LoadingDialogManager.getInstance().hideLoading();
            }
        }, name, pwd);
    }

    /**
     * Keeps the user of a login answer as login type 3 with its name and password, and puts the
     * name first in the account history (with the account that was current before).
     */
    static void saveAccount(Context context, String json, String name, String pwd) throws Exception {
        SpUserInfo userInfo = SqSdkCommonDataRam.getInstance().getUserInfo();
        // A throwaway adapter, attached to no list, is used so the new name merges into the
        // history by the same rules as the page's list.
        AccountListAdapter history = new AccountListAdapter(context);
        history.setData(AccountHistoryBean.load(), userInfo);
        history.addDataNotNotify(name, pwd);
        AccountHistoryBean.save(history.getAccountHistoryBean());
        // The user is saved from the answer before the current name and password are overwritten.
        // That order lets the history merge above still see the account that was current before
        // this login.
        SpUserInfo.save(json, userInfo, 3);
        userInfo.setSqCurrentAccount(name);
        userInfo.setSqCurrentPwd(pwd);
    }
}
