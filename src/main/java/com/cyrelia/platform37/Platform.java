/*
 * Connects the game to the SDK and its channel. init stores the game's activity, id and callback
 * and makes sure the storage permission is granted. It then starts the init manager, and that
 * manager's success starts channel init. Channel and init results flow through mListener4Sdk,
 * which sets the success flag, starts a background query to deliver pending purchases and passes
 * every result on to the game callback. Other calls, and the lifecycle of the init activity's
 * class, are forwarded to the channel when one exists.
 */
package com.cyrelia.platform37;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.sq.sdk.tool.floatingpermission.FloatingPermissionCompat;
import com.sq.sdk.tool.ui.SqToast;
import com.sq.sdk.tool.util.SQContextWrapper;
import com.sq.sdk.tool.util.SqAppUtils;
import com.sq.sdk.tool.util.SqLogUtil;
import com.sq.sdk.tool.util.SqResUtil;
import com.cyrelia.SqApplication;
import com.cyrelia.common.api.SqResultListener;
import com.cyrelia.common.data.bean.RoleInfoBean;
import com.cyrelia.common.data.bean.SqPayBean;
import com.cyrelia.common.data.external.SqSdkCommonDataRam;
import com.cyrelia.common.util.SqPermissionHelper;
import com.cyrelia.function.channel.IChannel;
import com.cyrelia.function.floatview.SqFloatViewManager;
import com.cyrelia.function.init.business.listener.InitManagerListener;
import com.cyrelia.function.init.business.SqSdkInitManager;
import com.cyrelia.function.pay.business.SqSdkPayManager;
import com.cyrelia.function.statistics.sdk.SdkStatisticHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 平台层管理类，整个SDK的出口及回调入口
 */
public class Platform implements IPlatform {
    /**
     * Created lazily by getInstance without locking; the state that init sets is shared by every
     * later call.
     */
    private static Platform sInstance;
    private SqSdkPayManager mSqPayManager;
    private SqSdkInitManager mSqInitManager;
    private String mAppKey = "";
    private Context mContext;
    /**
     * Set only by mListener4Sdk on a (0, 0) result and never cleared here; login and
     * ShowFloatViewRunnable both read it.
     */
    private boolean isInitSucc;
    private SqResultListener mListener4CP;
    private IChannel mChannel;
    /**
     * Null until checkPermission first runs, which is why onRequestPermissionsResult checks it.
     */
    private SqPermissionHelper mSqPermissionHelper;

    private Platform() {
        // Read once from the application; every use below guards against null except pay, which
        // passes it straight to the pay manager.
        mChannel = SqApplication.getInstance().getChannel();
    }

    public static Platform getInstance() {
        if (sInstance == null) {
            sInstance = new Platform();
        }
        return sInstance;
    }

    @Override
    public void init(FragmentActivity activity, String gid, SqResultListener callback) {
        SQContextWrapper.init(activity);
        // Each call replaces the key, context and game callback, so calling init again rebinds to
        // the newer activity and listener before the permission check runs again.
        mAppKey = gid;
        mContext = activity;
        mListener4CP = callback;
        checkPermission();
    }


    /**
     * The permission request uses request code 1110 with this list.
     */
    private String[] mInitPermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private void checkPermission() {
        // The cast means init must have been given an activity, which a FragmentActivity always
        // is.
        mSqPermissionHelper = SqPermissionHelper.getInstance((Activity) mContext);
        SqLogUtil.d("权限检测开始");
        // When the permission is already granted, init goes on in this same call; otherwise it
        // resumes in mPermissionCallback after the user answers.
        if (mSqPermissionHelper.checkPermissions(mInitPermissions)) {
            SqLogUtil.d("权限申请完毕，初始化开始");
            initSelf();
        } else {
            SqLogUtil.d("权限申请开始");
            mSqPermissionHelper.requestPermissions(mInitPermissions, 1110, mPermissionCallback);
        }
    }

    /**
     * Registers lifecycle callbacks on the Application once, however often init runs. Channel init
     * runs only after the init manager succeeds, but afterCheckPermission runs right away without
     * waiting for that result.
     */
    private void initSelf() {
        SqLogUtil.d("开始平台激活");
        ((Activity) mContext).getApplication().unregisterActivityLifecycleCallbacks(
                mActivityLifecycleCallbacks);
        ((Activity) mContext).getApplication().registerActivityLifecycleCallbacks(
                mActivityLifecycleCallbacks);
        SqSdkCommonDataRam.getInstance().init();
        // Each pass builds a new init manager, so calling init again runs a fresh activation.
        mSqInitManager = new SqSdkInitManager();
        mSqInitManager.init(mAppKey, new InitManagerListener() {

            @Override
            public void onInitSuccess() {
                if (mChannel != null) {
                    mChannel.init(mContext, mListener4Sdk);
                } else {
                    SqLogUtil.e("渠道为空了，激活失败");
                }
            }

            @Override
            public void onInitFail(String msg) {
                // Sends request code 0 with result 1, the same pair sent when the permission is
                // denied, so isInitSucc stays false.
                mListener4Sdk.onResult(0, 1, new Bundle());
            }
        }, mContext);
        if (mChannel != null) {
            mChannel.afterCheckPermission();
        }
    }

    @Override
    public void login() {
        // Before success, login only shows a tip; that tip reads mContext, so init must already
        // have been called.
        if (isInitSucc) {
            SqLogUtil.d("cp invoke Login method");
            SdkStatisticHelper.sendEvent(false, "invoke_login");
            if (mChannel != null) {
                mChannel.login();
            }
        } else {
            SqToast.show(mContext.getString(SqResUtil.getStringId("str_sy37_login_tip", mContext)));
        }

    }

    @Override
    public void changeAccount() {
        if (mChannel != null) {
            mChannel.changeAccount();
        }
    }


    @Override
    public void pay(SqPayBean payInfo) {
        // Builds a new pay manager on every call and does not check isInitSucc; the pay result
        // goes through mListener4Sdk on its way to the game.
        mSqPayManager = new SqSdkPayManager(mContext, mChannel);
        mSqPayManager.pay(payInfo, mListener4Sdk);
    }

    @Override
    public void reportRoleInfo(RoleInfoBean roleInfo, int type) {
        if (mChannel != null) {
            mChannel.submitPlayerInfo(roleInfo, type);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mChannel != null) {
            mChannel.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * SDK返回，如果是sdk调用，则是sdk监听，如果是渠道调用，则是渠道监听
     */
    private SqResultListener mListener4Sdk = new SqResultListener() {
        @Override
        public void onResult(int requestCode, int resultCode, Bundle params) {
            // Only request 0 with result 0 counts as init success; any other pair is just
            // forwarded.
            if (requestCode == 0 &&
                    resultCode == 0) {
                isInitSucc = true;
                // A new single-thread executor is made on each success. Calling shutdown right
                // after execute still lets the queued query run, and then the thread ends. An
                // exception from the query is printed and never reaches the game.
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            new SqSdkPayManager(mContext, mChannel).queryInventoryAndDiliver();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                executor.shutdown();
            }
            // Runs after isInitSucc is set, so a game that calls login from inside this callback
            // already passes the check.
            if (mListener4CP != null) {
                mListener4CP.onResult(requestCode, resultCode, params);
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The permission helper sees the result before the channel does; before init there is none.
        if (mSqPermissionHelper != null) {
            mSqPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (mChannel != null) {
            mChannel.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 获取权限请求回调
     */
    private SqPermissionHelper.PermissionCallback mPermissionCallback = new SqPermissionHelper.PermissionCallback() {
        @Override
        public void onRequestPermissionsResult(String[] permission, int[] grantResult) {
            // Checks the permission list again instead of reading grantResult, so only a full
            // grant lets init continue.
            if (!mSqPermissionHelper.checkPermissions(mInitPermissions)) {
                // Denied: init fails and the game may call init again to ask once more.
                mListener4Sdk.onResult(0, 1, new Bundle());
            } else {
                SqLogUtil.d("回调权限申请完毕，初始化开始");
                initSelf();
            }
        }
    };

    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Matches by class name rather than by instance, so any instance of the init
            // activity's class, such as a recreated one, drives the channel lifecycle, while other
            // activities are ignored.
            if (activity.getClass().getName().equals(mContext.getClass().getName())) {
                SqLogUtil.e("onCreated");
                if (mChannel != null) {
                    mChannel.onCreate(savedInstanceState);
                }
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (activity.getClass().getName().equals(mContext.getClass().getName())) {
                SqLogUtil.e("onStarted");
                if (mChannel != null) {
                    mChannel.onStart();
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (activity.getClass().getName().equals(mContext.getClass().getName())) {
                SqLogUtil.e("onResumed");
                if (mChannel != null) {
                    mChannel.onResume();
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (activity.getClass().getName().equals(mContext.getClass().getName())) {
                SqLogUtil.e("onPaused");
                if (mChannel != null) {
                    mChannel.onPause();
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (activity.getClass().getName().equals(mContext.getClass().getName())) {
                SqLogUtil.e("onStopped");
                if (mChannel != null) {
                    mChannel.onStop();
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            // Only logs; the saved state is not passed to the channel.
            if (activity.getClass().getName().equals(mContext.getClass().getName())) {
                SqLogUtil.e("onSaveInstanceState");
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity.getClass().getName().equals(mContext.getClass().getName())) {
                SqLogUtil.e("onDestroyed");
                if (mChannel != null) {
                    mChannel.onDestroyed();
                }
            }
        }
    };

    class ShowFloatViewRunnable implements Runnable {
        @Override
        public void run() {
            // Shows the float view only when the app is in the foreground, init has succeeded and
            // overlay permission is granted for mContext.
            boolean inBackground = SqAppUtils.isAppInBackground(SQContextWrapper.getApplicationContext());
            boolean permsGranted = FloatingPermissionCompat.get().check(mContext);
            if (!inBackground && isInitSucc && permsGranted) {
                SqFloatViewManager.getInstance().showNormalFloatView();
            }
        }
    }

    class RemoveFloatViewInBackgroundRunnable implements Runnable {
        @Override
        public void run() {
            // Tests the state at the moment it runs, so if the app has come back to the foreground
            // by then, nothing is destroyed.
            if (SqAppUtils.isAppInBackground(SQContextWrapper.getApplicationContext())) {
                SqFloatViewManager.getInstance().destroyFloatView();
            }
        }
    }

    class RemoveFloatViewWhenScreenOffRunnable implements Runnable {
        @Override
        public void run() {
            // Destroys the float view only when the screen is off at the moment it runs.
            if (!SqAppUtils.isScreenOn(SQContextWrapper.getApplicationContext())) {
                SqFloatViewManager.getInstance().destroyFloatView();
            }
        }
    }

}
