/*
 * Turns each of four buttons into one bind path. The Facebook and Google buttons build a sign-in
 * manager in bind mode, then report LoginListener.BIND on success or show a toast on failure. The
 * login and register buttons ask the page switch listener for the bind variants of those pages.
 * The host must set both listeners before any click and must pass this fragment's activity results
 * on, since both sign-in managers finish through onActivityResult.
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

import com.cyrelia.function.login.LoginListener;
import com.cyrelia.function.login.LoginPageSwitchListener;
import com.cyrelia.function.login.manager.FbLoginManager;
import com.cyrelia.function.login.manager.GpLoginManager;
import com.cyrelia.platform37.R;

/**
 * 客服绑定页, shown when the server says a custom account has no name bound: binds the logged-in
 * custom account to Facebook, Google, or an account name (through the bind variants of the account
 * login and register pages).
 */
public class CustomerBindFragment extends Fragment implements View.OnClickListener {

    private LoginListener mLoginListener;
    private LoginPageSwitchListener mSwitchListener;
    /**
     * Kept as fields so onActivityResult can pass sign-in results to whichever manager a click
     * created; each new click replaces the previous manager.
     */
    private FbLoginManager mFbLoginManager;
    private GpLoginManager mGpLoginManager;

    public void setLoginListener(LoginListener listener) {
        mLoginListener = listener;
    }

    public void setLoginPageSwitchListener(LoginPageSwitchListener listener) {
        mSwitchListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sy37_fragment_customer_bind, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.sy37_btn_bind_fb).setOnClickListener(this);
        view.findViewById(R.id.sy37_btn_bind_gp).setOnClickListener(this);
        view.findViewById(R.id.sy37_btn_bind_login).setOnClickListener(this);
        view.findViewById(R.id.sy37_btn_bind_register).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sy37_btn_bind_fb) {
            // Type 1 makes the manager bind the logged-in custom account to the Facebook account
            // before logging in.
            mFbLoginManager = new FbLoginManager(getActivity(), 1);
            mFbLoginManager.setListener(new FbLoginManager.Listener() {
                @Override
                public void onFbLoginSuccess(String message) {
                    // Both bind paths report BIND rather than FB or GP, so the listener treats
                    // them as a bind; it must have been set before the click or this call throws.
                    mLoginListener.onLoginSuccess(LoginListener.BIND);
                }

                @Override
                public void onFbLoginFail() {
                    // A cancelled sign-in, a sign-in error and a failed platform login all end in
                    // this same toast.
                    toast(R.string.str_sy37_login_fb_fail);
                }
            });
            mFbLoginManager.signIn();
        } else if (id == R.id.sy37_btn_bind_gp) {
            // Same bind mode (type 1) as the Facebook path, for the Google account.
            mGpLoginManager = new GpLoginManager(getActivity(), 1);
            mGpLoginManager.setListener(new GpLoginManager.Listener() {
                @Override
                public void onGpLoginSuccess(String message) {
                    mLoginListener.onLoginSuccess(LoginListener.BIND);
                }

                @Override
                public void onGpLoginFail() {
                    toast(R.string.sy37_login_gp_fail);
                }
            });
            mGpLoginManager.signIn();
        } else if (id == R.id.sy37_btn_bind_login) {
            mSwitchListener.onSwitch(LoginPageSwitchListener.PAGE_LOGIN_FOR_BIND);
        } else if (id == R.id.sy37_btn_bind_register) {
            // The register page, when given type 1, sends its back button to PAGE_CUSTOMER_BIND.
            mSwitchListener.onSwitch(LoginPageSwitchListener.PAGE_REGISTER_BIND);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Either manager is null while its button has not been pressed; GpLoginManager ignores
        // request codes other than SqConstants.RC_GP_SIGN_IN, and the Facebook CallbackManager
        // picks out its own results.
        if (mFbLoginManager != null) {
            mFbLoginManager.onActivityResult(requestCode, resultCode, data);
        }
        if (mGpLoginManager != null) {
            mGpLoginManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void toast(int resId) {
        // Sign-in callbacks can arrive after the fragment is detached, when getActivity() returns
        // null; the toast is then skipped.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
        }
    }
}
