/*
 * Connects the official channel's login, payment, role reporting and floating ball behind the
 * IChannel hooks. init must run first: it refreshes the GAID, stores the context and the SDK
 * listener, runs platform init and builds the SqLoginManager. The manager's results go to the SDK
 * listener, and a successful login also sends event reports and may show the floating ball.
 * Payment calls share one BasePayWay, created on first use and initialised again before each
 * action, and report back with request code 2. Lifecycle hooks pass through to the login manager
 * and the pay way, while onResume and onPause show or remove the ball after a short delay.
 */
package com.cyrelia.official;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.sq.sdk.tool.app.SqThreadHelper;
import com.sq.sdk.tool.floatingpermission.FloatingPermissionCompat;
import com.sq.sdk.tool.util.SQContextWrapper;
import com.sq.sdk.tool.util.SqAppUtils;
import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.api.SqResultListener;
import com.cyrelia.common.data.bean.OrderBean;
import com.cyrelia.common.data.bean.RoleInfoBean;
import com.cyrelia.common.data.bean.SqPayBean;
import com.cyrelia.common.data.external.SqSdkCommonDataRam;
import com.cyrelia.common.pay_api.BasePayWay;
import com.cyrelia.function.channel.IChannel;
import com.cyrelia.official.function.floatview.SqFloatViewManager;
import com.cyrelia.function.init.business.PlatformInitManager;
import com.cyrelia.function.login.LoginPageSwitchListener;
import com.cyrelia.function.login.manager.SqLoginManager;
import com.cyrelia.function.statistics.appsflyer.AppsFlyerHelper;
import com.cyrelia.official.function.statistics.event.reporter.EventReporter;
import com.cyrelia.function.statistics.user.PlayerInfoHelper;
import com.cyrelia.pay.SqPayHelper;
import com.cyrelia.function.statistics.sdk.SdkStatisticHelper;

import org.greenrobot.eventbus.EventBus;

public class SqChannel implements IChannel {

    /**
     * Created in init. login and changeAccount use it without a null check, so they need init to
     * have run; the lifecycle hooks check it for null.
     */
    private SqLoginManager mSqLoginManager;
    /**
     * Gets every login result unchanged, and every pay result with request code 2 and result 0 for
     * success or 1 for a failed payment or a failed pay init.
     */
    private SqResultListener mListener4Sdk;
    /**
     * Built by getPayWay on first use, then reused by pay, the inventory query, activity results
     * and destroy.
     */
    private BasePayWay mPayWay;
    /**
     * Cast to Activity when the pay way is initialised, so the context passed to init must be an
     * Activity or pay and queryInventoryAndDiliver throw ClassCastException.
     */
    private Context mContext;

    /**
     * Set to true only on login success and cleared by changeAccount. It decides whether
     * changeAccount acts and whether onResume shows the ball, and it is passed to the statistic
     * events.
     */
    private boolean isLogin;

    @Override
    public void init(Context context, SqResultListener sqResultListener) {
        SqSdkCommonDataRam.getInstance().getGaidInfo().refreshGaid();
        mContext = context;
        mListener4Sdk = sqResultListener;
        //初始化平台相关配置信息
        new PlatformInitManager().init(context, mListener4Sdk);
        //触发登陆流程业务管理类
        mSqLoginManager = new SqLoginManager(context, new SqResultListener() {

            @Override
            public void onResult(int requestCode, int resultCode, Bundle bundle) {
                // The SDK listener sees each result first, including failures and other request
                // codes. Only request code 1 goes on to onLoginResult.
                mListener4Sdk.onResult(requestCode, resultCode, bundle);
                // 1: 登陆请求
                if (requestCode == 1) {
                    onLoginResult(resultCode);
                }
            }
        });
    }

    @Override
    public void afterCheckPermission() {
        AppsFlyerHelper.getInstance().startTracking();
        EventReporter.getInstance().init(SQContextWrapper.getApplicationContext());
    }

    @Override
    public void onCreate(Bundle bundle) { }

    /**
     * Any result code other than 0 is ignored here, so a failure reaches only the SDK listener. On
     * success the ball is shown only if the floating permission is already granted; otherwise
     * onResume can show it later.
     */
    private void onLoginResult(int resultCode) {
        // 0: 登陆成功
        if (mSqLoginManager != null && resultCode == 0) {
            // 上报自己服务器登陆成功：
            EventReporter.getInstance().getRoleEventReporter().reportLogin();
            // 添加悬浮窗:
            if (FloatingPermissionCompat.get().check(mContext)) {
                SqFloatViewManager.getInstance().showNormalFloatView();
            }
            isLogin = true;
            SdkStatisticHelper.sendEvent(isLogin, "login_success");
            // The manager's onDestroyed runs after each success. The field still holds the same
            // instance, and changeAccount and the lifecycle hooks keep calling it.
            mSqLoginManager.onDestroyed();
        }
    }

    @Override
    public void login() {
        mSqLoginManager.login();
    }

    @Override
    public void changeAccount() {
        SqLogUtil.d("调用changeAccount");
        // Before any login this only logs. After a login it clears the flag and removes the ball
        // before it clears the account and reopens the login page, whose results come back through
        // the listener set in init.
        if (isLogin) {
            isLogin = false;
            SqFloatViewManager.getInstance().destroyFloatView();
            mSqLoginManager.clearAccount();
            mSqLoginManager.showDialog(LoginPageSwitchListener.PAGE_LOGIN);
        } else {
            SqLogUtil.d("请先调用登陆");
        }
    }

    @Override
    public void pay(final SqPayBean sqPayBean, final OrderBean orderBean, final Bundle bundle) {
        // The payment outcome arrives later through the SDK listener; nothing is returned here,
        // and the bundle comes back unchanged in every outcome.
        SdkStatisticHelper.sendEvent(true, "p");
        SqLogUtil.e("下单金额: " + sqPayBean.getMoney());
        EventReporter.getInstance().getPayReporter().reportPayInit();
        // The pay way is initialised on every call before paying. A failed init counts as a failed
        // payment: it is reported as a cancel and sent with result 1.
        getPayWay().init((Activity) mContext,  new BasePayWay.InitListener() {
            @Override
            public void initSuccess() {
                getPayWay().pay(sqPayBean, orderBean, new BasePayWay.PayListener() {
                    @Override
                    public void paySuccess(String data) {
                        SqLogUtil.e("sq 渠道支付成功");
                        //支付上报
                        EventReporter.getInstance().getPayReporter().reportPayEvent(sqPayBean.getMoney());
                        mListener4Sdk.onResult(2, 0, bundle);
                    }
                    @Override
                    public void payFail(String data) {
                        SqLogUtil.e("sq 渠道支付失败");
                        EventReporter.getInstance().getPayReporter().reportPayCancel();
                        mListener4Sdk.onResult(2, 1, bundle);
                    }
                });
            }

            @Override
            public void initFail(String msg) {
                EventReporter.getInstance().getPayReporter().reportPayCancel();
                mListener4Sdk.onResult(2, 1, bundle);
            }
        });
    }

    @Override
    public void queryInventoryAndDiliver() {
        // Follows the same init-then-act steps as pay, but a failed init is dropped without a
        // report, so no query runs and no caller is told.
        getPayWay().init((Activity) mContext,  new BasePayWay.InitListener() {
            @Override
            public void initSuccess() {
                getPayWay().queryInventoryAndDiliver();
            }

            @Override
            public void initFail(String msg) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Activity results go to both the login manager and the pay way. This line creates the pay
        // way if no payment has been made yet.
        if (mSqLoginManager != null) {
            mSqLoginManager.onActivityResult(requestCode, resultCode, intent);
        }

        getPayWay().onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResult) { }

    @Override
    public void submitPlayerInfo(RoleInfoBean roleInfoBean, int status) {
        //如果是创建角色， 同时上报一个创建角色的事件到自己的服务器
        if (status == 0) {
            SdkStatisticHelper.sendEvent(isLogin, "create_role");
            EventReporter.getInstance().getRoleEventReporter().reportCreateRole();
        } else if (status == 2) {
            SdkStatisticHelper.sendEvent(isLogin, "entergame");
        } else if (status == 1) {
            //如果是角色升级， 同时上报一个角色升级的事件到自己的服务器
            EventReporter.getInstance().getRoleLevelReporter().levelUp(roleInfoBean.getRoleLevel());
        }
        PlayerInfoHelper.sumbitInfo(mContext, roleInfoBean, status);
    }

    /**
     * Uses SqPayHelper to pick the pay way the first time it is needed and keeps it for the life
     * of this channel.
     */
    private  BasePayWay getPayWay() {
        if (mPayWay == null) {
            mPayWay = new SqPayHelper().getPayWay();
        }
        return mPayWay;
    }

    @Override
    public void onStart() {
        if (mSqLoginManager != null) {
            mSqLoginManager.onStart();
        }
    }

    @Override
    public void onResume() {
        // After 1000 ms on the UI thread, the ball is shown only when the app is in the
        // foreground, a login has succeeded and the floating permission is granted. The manager
        // ignores a show request when a ball is already up.
        SqThreadHelper.postUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                boolean isAppInBackground = SqAppUtils.isAppInBackground(SQContextWrapper.getApplicationContext());
                boolean hasPermission = FloatingPermissionCompat.get().check(mContext);
                if (!isAppInBackground && isLogin && hasPermission) {
                    SqFloatViewManager.getInstance().showNormalFloatView();
                }
            }
        }, 1000);

    }

    @Override
    public void onPause() {
        // Two delayed checks: after 1000 ms the ball is removed if the app is in the background,
        // and after 300 ms it is removed if the screen is off. If both apply, the second destroy
        // only logs, because the manager has already cleared its view.
        SqThreadHelper.postUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                boolean isAppInBackground = SqAppUtils.isAppInBackground(SQContextWrapper.getApplicationContext());
                if (isAppInBackground) {
                    SqFloatViewManager.getInstance().destroyFloatView();
                }
            }
        }, 1000);
        SqThreadHelper.postUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                if (!SqAppUtils.isScreenOn(SQContextWrapper.getApplicationContext())) {
                    SqFloatViewManager.getInstance().destroyFloatView();
                }
            }
        }, 300);

    }

    @Override
    public void onStop() {
        if (mSqLoginManager != null) {
            mSqLoginManager.onStop();
        }
    }

    @Override
    public void onDestroyed() {
        if (mSqLoginManager != null) {
            mSqLoginManager.onDestroyed();
            EventBus.getDefault().unregister(mSqLoginManager);
        }

        // The pay way is destroyed even if no payment ran, because getPayWay creates one here when
        // needed.
        getPayWay().onDestroy();
    }
}
