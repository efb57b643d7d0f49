/*
 * Runs the login that happens outside the game. login() reads the login type saved in the shared
 * user info and replays that login (account, custom, Facebook or Google Play); with no saved type
 * it opens the login dialog instead. Results go through one wrapped listener, which is also handed
 * to the dialog, so the auto-login flag is cleared on any reported result. The host must forward
 * onStart, onStop, onActivityResult and onDestroyed so the Google, Facebook and dialog objects get
 * their callbacks. It also listens on EventBus for account-change events.
 */
package com.cyrelia.function.login.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.api.SqResultListener;
import com.cyrelia.common.data.disk.SpUserInfo;
import com.cyrelia.common.data.disk.account.CustomInfoBean;
import com.cyrelia.common.data.external.SqSdkCommonDataRam;
import com.cyrelia.common.event.SqEvent;
import com.cyrelia.common.event.SqEventType;
import com.cyrelia.common.net.HttpCallBack;
import com.cyrelia.common.net.Response;
import com.cyrelia.common.util.SqBundleUtil;
import com.cyrelia.function.SqSdkHttpUtil;
import com.cyrelia.function.login.LoginPageSwitchListener;
import com.cyrelia.function.login.dialog.SqLoginDialog;
import com.cyrelia.function.login.manager.base.BaseLoginManager;
import com.cyrelia.function.statistics.event.EventHelper;
import com.cyrelia.function.statistics.sdk.SdkStatisticHelper;
import com.cyrelia.platform37.Platform;
import com.cyrelia.platform37.PlatformConstants;
import com.cyrelia.platform37.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 游戏外登陆接口
 */
public class SqLoginManager extends BaseLoginManager {
    /**
     * The same object as mContext, cast, and kept for the finishing check and the fragment
     * manager.
     */
    private FragmentActivity mFragmentActivity;
    /**
     * Holds only the newest dialog from showDialog; each call replaces the reference.
     */
    private SqLoginDialog mSqLoginDialog;
    /**
     * Made anew on every authFbLogin, so only the latest instance gets onActivityResult.
     */
    private FbLoginManager mFbLoginManager;
    /**
     * Made lazily and shared by authGpLogin, onStart, onStop and clearAccount.
     */
    private GpLoginManager mGpLoginManager;
    private SqResultListener mSqResultListener;
    /**
     * Set once a saved login type is found and cleared by the next result; while true,
     * onActivityResult is passed on to the Facebook and Google managers.
     */
    private boolean mAutoLogin = false;


    /**
     * context must be a FragmentActivity, or the cast throws ClassCastException. This instance is
     * registered for SqEvent delivery on the default EventBus until its activity is destroyed
     * (SqChannel.onDestroyed).
     */
    public SqLoginManager(final Context context, final SqResultListener listener) {
        super(context);
        mFragmentActivity = (FragmentActivity) context;
        // The wrapper resets mAutoLogin before passing the result on, whether the result comes
        // from an auto login or from the dialog.
        mSqResultListener = new SqResultListener() {
            @Override
            public void onResult(int requestType, int code, Bundle bundle) {
                mAutoLogin = false;
                listener.onResult(requestType, code, bundle);
            }
        };
        // Needed for onEventMainThread to receive SqEvent posts.
        EventBus.getDefault().register(this);
    }

    /**
     * When a saved login is replayed, the result comes later through the listener; otherwise the
     * main login page opens.
     */
    public void login() {
        // 优先从本地读取登录信息，如果无信息则需要弹出登录界面让用户手动登录
        if (checkAutoLogin()) {
            SdkStatisticHelper.sendEvent(false, "auto_login");
            SqLogUtil.i("auto login");
        } else {
            SqLogUtil.i("just login");
            showDialog(LoginPageSwitchListener.PAGE_LOGIN_MAIN);
        }
    }

    /**
     * Returns true only for saved types 1 to 4, after starting that login. -1 means nothing is
     * saved. Any other value, such as 5, still sets mAutoLogin, but returns false, so the dialog
     * opens.
     */
    private boolean checkAutoLogin() {
        SpUserInfo userInfo = SqSdkCommonDataRam.getInstance().getUserInfo();
        int loginType = userInfo.getLoginType();
        if (loginType != -1) {
            mAutoLogin = true;
        }
        // 3: account, 4: custom, 1: facebook, 2: google play
        if (loginType == 3) {
            autoAccountLogin(userInfo);
            return true;
        } else if (loginType == 4) {
            autoCustomLogin();
            return true;
        } else if (loginType == 1) {
            authFbLogin();
            return true;
        } else if (loginType == 2) {
            authGpLogin();
            return true;
        }
        return false;
    }

    /**
     * Replays the custom login with the name and password kept in CustomInfoBean. Here request
     * type 1 with code 0 reports success and code 1 reports failure. With no saved bean, failure
     * is reported at once and no request is sent.
     */
    private void autoCustomLogin() {
        SqLogUtil.i("autoCustomLogin");
        final CustomInfoBean bean = CustomInfoBean.load();
        if (bean == null) {
            SqLogUtil.e("autoCustomLogin err : local CustomInfoBean is null...");
            mSqResultListener.onResult(1, 1, null);
            return;
        }

        loading();

        SqSdkHttpUtil.login(new HttpCallBack() {
            @Override
            public void onRequestSuccess(Response response) {
                SqLogUtil.i("auto_CustomLogin : " + response.getData());
                // Only state 0 is success; any other state, or any exception while saving or
                // parsing, falls through to the failure result below.
                if (response.getState() == 0) {
                    try {
                        SpUserInfo usrInfo = SqSdkCommonDataRam.getInstance().getUserInfo();
                        // The user info is saved under type 4 before the bind flag is read, so it
                        // stays saved even when binding is required.
                        SpUserInfo.save(response.getData(), usrInfo, 4);

                        JSONObject jsonObject = new JSONObject(response.getData());
                        boolean isNeedBindUsername = false;
                        if (jsonObject.has("isbinduname")) {
                            // "0" means binding is still needed. For example, {"isbinduname":"0"}
                            // opens the bind page, while "1" or a missing key reports success.
                            isNeedBindUsername = "0".equals(jsonObject.getString("isbinduname"));
                        }
                        if (isNeedBindUsername) {
                            // Merges the response into the saved bean before the bind page opens.
                            // No result is reported here; the dialog reports through the wrapped
                            // listener.
                            CustomInfoBean.fromJson(response.getData(), bean);
                            CustomInfoBean.save(bean);
                            showDialog(LoginPageSwitchListener.PAGE_CUSTOMER_BIND);
                        } else {
                            onTipsSuccess();
                            mSqResultListener.onResult(1, 0,
                                    SqBundleUtil.bundle4Cp(PlatformConstants.LoginType.PLATFORM_LOGIN_TYPE_CUSTOM,
                                            usrInfo.getToken(), usrInfo.getUserId()));
                            EventHelper.report("event_login");
                        }
                        stopLoading();
                        // Skips the failure report below once success or the bind page has been
                        // handled.
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        SqLogUtil.e("autoCustomLogin err : " + e.toString());
                    }
                }
                mSqResultListener.onResult(1, 1, null);
                stopLoading();
            }

            @Override
            public void onRequestError(String errStr) {
                stopLoading();
                mSqResultListener.onResult(1, 1, null);
            }
        }, bean.getName(), bean.getPwd());

    }

    private void authGpLogin() {
        SqLogUtil.i("authGpLogin");
        if (mGpLoginManager == null) {
            mGpLoginManager = new GpLoginManager(mContext, 0);
        }
        // The listener is replaced on every call, so only the latest login's callbacks report.
        mGpLoginManager.setListener(new GpLoginManager.Listener() {
            @Override
            public void onGpLoginSuccess(String message) {
                SqLogUtil.e("onGpLoginSuccess");
                onTipsSuccess();
                // Token and user id are read from the shared user info when the callback runs, not
                // from the message.
                SpUserInfo userInfo = SqSdkCommonDataRam.getInstance().getUserInfo();

                mSqResultListener.onResult(1, 0,
                        SqBundleUtil.bundle4Cp(PlatformConstants.LoginType.PLATFORM_LOGIN_TYPE_GP, userInfo.getToken(),
                                userInfo.getUserId()));
                EventHelper.report("event_login");
            }

            @Override
            public void onGpLoginFail() {
                mSqResultListener.onResult(1, 1, null);
            }
        });
        mGpLoginManager.signIn();
    }

    /**
     * Acts only when the saved type is Google Play, and creates the manager if needed so lifecycle
     * calls reach it even before any sign-in.
     */
    public void onStart() {
        if (SqSdkCommonDataRam.getInstance().getUserInfo().getLoginType() == 2) {
            SqLogUtil.i("【SqLoginManager】 gp onStart");
            if (mGpLoginManager == null) {
                mGpLoginManager = new GpLoginManager(mContext, 0);
            }
            mGpLoginManager.onStart();
        }
    }

    public void onStop() {
        if (SqSdkCommonDataRam.getInstance().getUserInfo().getLoginType() == 2) {
            SqLogUtil.i("【SqLoginManager】 gp onStop");
            if (mGpLoginManager == null) {
                mGpLoginManager = new GpLoginManager(mContext, 0);
            }
            mGpLoginManager.onStop();
        }
    }

    private void authFbLogin() {
        SqLogUtil.i("authFbLogin");
        mFbLoginManager = new FbLoginManager(mContext, 0);
        mFbLoginManager.setListener(new FbLoginManager.Listener() {
            @Override
            public void onFbLoginSuccess(String message) {
                onTipsSuccess();
                SpUserInfo userInfo = SqSdkCommonDataRam.getInstance().getUserInfo();
                mSqResultListener.onResult(1, 0,
                        SqBundleUtil.bundle4Cp(PlatformConstants.LoginType.PLATFORM_LOGIN_TYPE_FB, userInfo.getToken(),
                                userInfo.getUserId()));

                EventHelper.report("event_login");
            }

            @Override
            public void onFbLoginFail() {
                // A failed Facebook login shows a toast first and then reports failure.
                onTipsFail(R.string.str_sy37_login_fb_fail);
                mSqResultListener.onResult(1, 1, null);
            }
        });
        mFbLoginManager.checkAutoLogin();
    }

    /**
     * When the activity is finishing, no dialog is shown and no result is reported. target selects
     * the page, one of LoginPageSwitchListener's PAGE_ constants. The last dialog is kept for
     * onActivityResult and onDestroyed.
     */
    public void showDialog(int target) {
        if (!mFragmentActivity.isFinishing()) {
            mSqLoginDialog = new SqLoginDialog();
            Bundle arguments = new Bundle();
            arguments.putInt("KEY_PAGE_TYPE", target);
            mSqLoginDialog.setArguments(arguments);
            mSqLoginDialog.setListener(mSqResultListener);
            // The dialog's class simple name is used as the fragment tag.
            mSqLoginDialog.show(mFragmentActivity.getSupportFragmentManager(), mSqLoginDialog.getClass().getSimpleName());
        }
    }

    /**
     * Delivered on the main thread. A CHANGE_ACCOUNT event changes the account.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SqEvent event) {
        // Any other event type is ignored.
        if (event.type == SqEventType.CHANGE_ACCOUNT) {
            Platform.getInstance().changeAccount();
        }
    }

    /**
     * Two requests in a row. loginSq logs in with the saved account and password, then oauthLogin
     * of type "self" uses ptoken and puid from that reply. Its result is saved into info before
     * success is reported. optString gives "" for a missing key, so a reply without ptoken still
     * goes on to the second request with empty values.
     */
    private void autoAccountLogin(final SpUserInfo info) {
        SqLogUtil.i("autoAccountLogin: " + info.getSqCurrentAccount());
        // 函数开始之时，进行loading显示动画
        loading();
        SqSdkHttpUtil.loginSq(new HttpCallBack() {
            @Override
            public void onRequestSuccess(Response response) {
                SqLogUtil.i("autoAccountLogin ： " + response.getData());
                if (response.getState() == 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.getData());
                        String token = jsonObject.optString("ptoken");
                        String uid = jsonObject.optString("puid");
                        SqSdkHttpUtil.oauthLogin("self", "appid", uid, token, "refresh_token", new HttpCallBack() {
                            @Override
                            public void onRequestSuccess(Response response) {
                                try {
                                    SpUserInfo.saveFromJson(response.getData(), info);
                                    stopLoading();
                                    onTipsSuccess();
                                    mSqResultListener.onResult(1, 0,
                                            SqBundleUtil.bundle4Cp(
                                                    PlatformConstants.LoginType.PLATFORM_LOGIN_TYPE_ACCOUNT,
                                                    info.getToken(), info.getUserId()));
                                    EventHelper.report("event_login");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    stopLoading();
                                    mSqResultListener.onResult(1, 1, null);
                                }
                            }

                            @Override
                            public void onRequestError(String errStr) {
                                stopLoading();
                                mSqResultListener.onResult(1, 1, null);
                            }
                        });
                        // The loading view stays up here; the second request's callbacks hide it
                        // and report the result.
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                stopLoading();
                mSqResultListener.onResult(1, 1, null);
            }

            @Override
            public void onRequestError(String errStr) {
                stopLoading();
                // A network error on the first request opens the account login page and also
                // reports failure, so the caller sees a failure while the dialog is open.
                showDialog(LoginPageSwitchListener.PAGE_LOGIN);
                mSqResultListener.onResult(1, 1, null);
            }
        }, info.getSqCurrentAccount(), info.getSqCurrentPwd());
    }

    /* 断开连接 */
    public void clearAccount() {
        if (mGpLoginManager != null) {
            SqLogUtil.e("清除账号");
            mGpLoginManager.clearAccount();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The dialog always gets the result first; the sign-in managers get it only during an auto
        // login, picked by the saved login type.
        if (mSqLoginDialog != null) {
            mSqLoginDialog.onActivityResult(requestCode, resultCode, data);
        }
        if (!mAutoLogin) {
            return;
        }
        if (mFbLoginManager != null && SqSdkCommonDataRam.getInstance().getUserInfo()
                .getLoginType() == 1) {
            SqLogUtil.i("【SqLoginManager】 fb onActivityResult");
            mFbLoginManager.onActivityResult(requestCode, resultCode, data);
        }
        if (mGpLoginManager != null && SqSdkCommonDataRam.getInstance().getUserInfo()
                .getLoginType() == 2) {
            SqLogUtil.i("【SqLoginManager】 gp onActivityResult");
            mGpLoginManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onDestroyed() {
        if (mSqLoginDialog != null) {
            // dismissAllowingStateLoss still dismisses after the activity has saved its state,
            // where a plain dismiss would throw.
            mSqLoginDialog.dismissAllowingStateLoss();
        }
        mSqLoginDialog = null;
    }

}
