/*
 * Hosts the login flow as a dialog that cannot be cancelled and swaps one child fragment into
 * R.id.content for each page. The first page comes from the KEY_PAGE_TYPE argument, and every
 * later change goes through onSwitch, which records mCurPage and reuses each page's fragment once
 * it has been created. Page fragments report back through LoginListener: on success a bundle is
 * built from the stored uid and token, passed to the SqResultListener, and the dialog is
 * dismissed. setListener must therefore be called before any result arrives. Activity results are
 * forwarded to the fragment of the current page.
 */
package com.cyrelia.function.login.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrelia.common.api.SqResultListener;
import com.cyrelia.common.data.disk.SpUserInfo;
import com.cyrelia.common.data.external.SqSdkCommonDataRam;
import com.cyrelia.common.util.SqBundleUtil;
import com.cyrelia.function.login.LoginListener;
import com.cyrelia.function.login.LoginPageSwitchListener;
import com.cyrelia.function.login.fragment.AccountLoginFragment;
import com.cyrelia.function.login.fragment.CustomerBindFragment;
import com.cyrelia.function.login.fragment.OtherLoginFragment;
import com.cyrelia.function.login.fragment.RegisterFragment;
import com.cyrelia.function.statistics.event.EventHelper;
import com.cyrelia.function.statistics.sdk.SdkStatisticHelper;
import com.cyrelia.platform37.PlatformConstants;
import com.cyrelia.platform37.R;

public class SqLoginDialog extends BaseDialogFragment implements LoginListener, LoginPageSwitchListener {

    public static final String KEY_PAGE_TYPE = "KEY_PAGE_TYPE";

    /**
     * This is the page shown last, and onActivityResult uses it to pick the fragment that receives
     * the result. The bind variants record the plain login or register code.
     */
    private int mCurPage = PAGE_LOGIN_MAIN;
    private SqResultListener mListener;
    /**
     * Page fragments are created lazily and kept, so switching back to a page reuses the same
     * instance.
     */
    private OtherLoginFragment mOtherLoginFragment;
    private AccountLoginFragment mAccountLoginFragment;
    private RegisterFragment mRegisterFragment;
    private CustomerBindFragment mCustomerBindFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sy37_login_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after super.onViewCreated has set up the window.
        configNotCancel();
        initPage();
    }

    private void configNotCancel() {
        Dialog dialog = getDialog();
        // Both flags block cancelling by back press and by outside touch, and the key listener
        // below also consumes back.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // 拦截返回键，不关闭
                    // Returning true consumes both the down and up events for the back key.
                    return true;
                }
                return false;
            }
        });
    }

    private void initPage() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A bundle without this key yields 0, which is PAGE_LOGIN_MAIN, the same as having no
            // arguments.
            mCurPage = bundle.getInt(KEY_PAGE_TYPE);
        }
        // The first page goes through onSwitch so that it sends the same statistics event as later
        // switches.
        onSwitch(mCurPage);
    }

    private void showMain() {
        mCurPage = PAGE_LOGIN_MAIN;
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (mOtherLoginFragment == null) {
            mOtherLoginFragment = new OtherLoginFragment();
        }
        // replace removes whichever page was shown; listeners are set again on every switch.
        transaction.replace(R.id.content, mOtherLoginFragment);
        mOtherLoginFragment.setLoginListener(this);
        mOtherLoginFragment.setSwitchListener(this);
        transaction.commit();
    }

    private void showCustomerBind() {
        mCurPage = PAGE_CUSTOMER_BIND;
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (mCustomerBindFragment == null) {
            mCustomerBindFragment = new CustomerBindFragment();
        }
        transaction.replace(R.id.content, mCustomerBindFragment);
        mCustomerBindFragment.setLoginListener(this);
        mCustomerBindFragment.setLoginPageSwitchListener(this);
        transaction.commit();
    }

    /**
     * @param isBind 是否显示绑定页面
     */
    private void showRegister(boolean isBind) {
        // PAGE_REGISTER is recorded even for the bind variant, so mCurPage never holds
        // PAGE_REGISTER_BIND.
        mCurPage = PAGE_REGISTER;
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (mRegisterFragment == null) {
            mRegisterFragment = new RegisterFragment();
        }
        transaction.replace(R.id.content, mRegisterFragment);
        // 其他页面切换
        mRegisterFragment.setSwitchListener(this);
        // The register page gets the outer SqResultListener directly rather than this dialog, so
        // its result does not pass through onLoginSuccess here.
        mRegisterFragment.setListener(mListener);
        // Type 1 means bind and 0 means plain; the login page uses the same encoding.
        mRegisterFragment.setType(isBind ? 1 : 0);
        transaction.commit();
    }

    /**
     * @param isBind 是否显示绑定页面
     */
    private void showLogin(boolean isBind) {
        // PAGE_LOGIN is recorded for the bind variant too, so mCurPage never holds
        // PAGE_LOGIN_FOR_BIND.
        mCurPage = PAGE_LOGIN;
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (mAccountLoginFragment == null) {
            mAccountLoginFragment = new AccountLoginFragment();
        }
        transaction.replace(R.id.content, mAccountLoginFragment);
        mAccountLoginFragment.setType(isBind ? 1 : 0);
        mAccountLoginFragment.setSwitchListener(this);
        mAccountLoginFragment.setLoginListener(this);
        transaction.commit();
    }

    @Override
    public void onSwitch(int type) {
        // Only the main, register and login pages send a statistics event; the bind and customer
        // pages do not. Unknown codes are ignored and leave the current page in place.
        switch (type) {
            case PAGE_LOGIN_MAIN:
                SdkStatisticHelper.sendEvent(false, "user_login_page");
                showMain();
                break;

            case PAGE_REGISTER:
                SdkStatisticHelper.sendEvent(false, "account_register_page");
                showRegister(false);
                break;

            case PAGE_LOGIN:
                SdkStatisticHelper.sendEvent(false, "account_login_page");
                showLogin(false);
                break;

            case PAGE_CUSTOMER_BIND:
                showCustomerBind();
                break;

            case PAGE_LOGIN_FOR_BIND:
                showLogin(true);
                break;

            case PAGE_REGISTER_BIND:
                showRegister(true);
                break;

            default:
                break;
        }
    }

    public void setListener(SqResultListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onLoginFail() {
        // Failure reports (1, 1, null), compared with (1, 0, bundle) on success; mListener must
        // already be set.
        mListener.onResult(1, 1, null);
    }

    @Override
    public void onLoginSuccess(int type) {
        // This is the default that is kept when type matches no case.
        String cpType = PlatformConstants.LoginType.PLATFORM_LOGIN_TYPE_ACCOUNT;
        // The uid and token come from the shared user info at call time, not from the calling
        // fragment.
        SpUserInfo spUserInfo = SqSdkCommonDataRam.getInstance().getUserInfo();
        String uid = spUserInfo.getUserId();
        String token = spUserInfo.getToken();

        // Example: a GP login (3) maps to PLATFORM_LOGIN_TYPE_GP, and an unknown code such as 9
        // keeps the account type.
        switch (type) {
            case BIND:
                cpType = PlatformConstants.LoginType.PLATFORM_LOGIN_TYPE_BIND;
                break;
            case ACCOUNT:
                cpType = PlatformConstants.LoginType.PLATFORM_LOGIN_TYPE_ACCOUNT;
                break;
            case REGISTER:
                cpType = PlatformConstants.LoginType.PLATFORM_LOGIN_TYPE_REGISTER;
                break;
            case GP:
                cpType = PlatformConstants.LoginType.PLATFORM_LOGIN_TYPE_GP;
                break;
            case FB:
                cpType = PlatformConstants.LoginType.PLATFORM_LOGIN_TYPE_FB;
                break;
            case CUSTOMER:
                cpType = PlatformConstants.LoginType.PLATFORM_LOGIN_TYPE_CUSTOM;
                break;
            default:
                break;
        }

        Bundle cpBundle = SqBundleUtil.bundle4Cp(cpType, token, uid);
        // The listener is notified before the event report and the dismissal;
        // dismissAllowingStateLoss lets the dialog close even after the host has saved its state.
        mListener.onResult(1, 0, cpBundle);
        // 上报事件
        EventHelper.report("event_login");
        // 关闭页面
        dismissAllowingStateLoss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the main and customer bind pages receive results. Both fragments exist here because
        // the showX that sets mCurPage also creates that page's fragment.
        switch (mCurPage) {
            case PAGE_LOGIN_MAIN:
                mOtherLoginFragment.onActivityResult(requestCode, resultCode, data);
                break;
            case PAGE_CUSTOMER_BIND:
                // 客服绑定
                mCustomerBindFragment.onActivityResult(requestCode, resultCode, data);
                break;
            // Results for any other page, including both bind variants, are dropped.
            default:
                break;
        }
    }
}
