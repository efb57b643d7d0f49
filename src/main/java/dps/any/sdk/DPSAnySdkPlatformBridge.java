/*
 * Connects an Android game activity and its native engine to a platform SDK reached through
 * Platform.getInstance(). Native code calls the public static methods, which mostly post SDK work
 * to the UI thread with mActivity.runOnUiThread. SDK results come back through the listener
 * registered in onCreate and reach native code through the handleNative helpers, which post onto
 * the GL render thread with mView.queueEvent. onCreate must run before anything else, because many
 * methods use the mActivity and mView it sets. The listener and login/logout share login state
 * through the static flags isLogin and isChangeAccount.
 */
package dps.any.sdk;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.sq.sdk.tool.util.SQContextWrapper;
import com.sq.sdk.tool.util.SqDeviceUtil;
import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.api.SqResultListener;
import com.cyrelia.common.net.UrlSqPlatform;
import com.cyrelia.common.data.bean.RoleInfoBean;
import com.cyrelia.common.data.bean.SqPayBean;
import com.cyrelia.common.ui.dialog.NavigateWebDialog;
import com.cyrelia.function.init.ui.PrivacyDialog;
import com.cyrelia.function.statistics.event.EventHelper;
import com.cyrelia.platform37.Platform;
import com.cyrelia.platform37.PlatformConstants;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so one activity and one GL view are bridged per process, and a second
 * onCreate call replaces both references.
 */
public class DPSAnySdkPlatformBridge {
    /**
     * Set only by onCreate and used to reach the UI thread; before onCreate it is null, so any
     * method that posts to it throws NullPointerException.
     */
    public static AppCompatActivity mActivity;
    /**
     * Set only by onCreate; every handleNative helper posts through it, so native callbacks run on
     * the GL render thread and not on the UI or SDK callback thread.
     */
    public static GLSurfaceView mView;
    public static String TAG = "DPSAnySdkPlatformBridge";
    /**
     * Assigned only inside the login branch of the SDK listener, so it reflects the last login
     * result the SDK reported and not calls to logout().
     */
    private static boolean isLogin = false;

    public static void onCreate(Bundle savedInstanceState, AppCompatActivity activity, Intent jniInterface, GLSurfaceView view) {
        mActivity = activity;
        mView = view;
        // A single listener receives every SDK result: type picks init (0), login (1) or pay (2),
        // and in each branch state 0 is treated as success.
        Platform.getInstance().init(mActivity, appKey, new SqResultListener() {
            @Override
            public void onResult(int type, int state, Bundle bundle) {
                switch (type) {
                    case 0: // init
                        if (state == 0) {
                            // Init results are only logged; native code is not told whether init
                            // succeeded.
                            SqLogUtil.e("初始化成功");
                        } else {
                            SqLogUtil.e("初始化失败");
                        }

                        break;
                    case 1: // login
                        // isChangeAccount is set by logout(), so this branch handles the login
                        // that follows an in-game account switch; the flag is cleared first so the
                        // next result takes the normal paths.
                        if (isChangeAccount) {    //当前为SDK切换账号
                            Log.e("debug", "游戏内切换账号");
                            isChangeAccount = false;
                            if (state == 0 && null != bundle) {
                                // The bundle's login type, user id and token become the three
                                // native arguments; a null bundle is treated as failure even when
                                // state is 0.
                                handleNativeOnLoginSuccess(bundle.getString(PlatformConstants.KeyBundle.KEY_PLATFORM_LOGIN_TYPE),
                                        bundle.getString(PlatformConstants.KeyBundle.KEY_PLATFORM_USER_ID),
                                        bundle.getString(PlatformConstants.KeyBundle.KEY_PLATFORM_TOKEN));
                            } else {
                                handleNativeOnLoginFailture(0);
                            }
                        } else if (isLogin) { //当前已登陆
                            Log.e("debug", "悬浮窗切换账号");
                            // On success the game is told the user logged out, and the early
                            // return skips the state update below, so isLogin stays false.
                            // Example: logged in, the floating window switch reports state 0,
                            // isLogin becomes false, and the next login result takes the normal
                            // login path.
                            if (state == 0) {
                                isChangeAccount = false;
                                isLogin = false;
                                handleNativeOnLogOutSuccess();
                                return;
                            }
                        } else {  //当前未登陆
                            Log.e("debug", "普通登陆");
                            // Same success test as the switch branch: state 0 with a non-null
                            // bundle forwards the credentials, and anything else reports error 0.
                            if (state == 0 && null != bundle) {
                                handleNativeOnLoginSuccess(bundle.getString(PlatformConstants.KeyBundle.KEY_PLATFORM_LOGIN_TYPE),
                                        bundle.getString(PlatformConstants.KeyBundle.KEY_PLATFORM_USER_ID),
                                        bundle.getString(PlatformConstants.KeyBundle.KEY_PLATFORM_TOKEN));
                            } else {
                                handleNativeOnLoginFailture(0);
                            }

                        }
                        // State 0 marks the user logged in and state 1 logs them out; any other
                        // state leaves isLogin as it was.
                        if (state == 0) {
                            isLogin = true;
                        } else if (state == 1) {
                            isLogin = false;
                        }
                        break;

                    case 2: // pay
                        // Only state 0 counts as success; every other state reports error 0 with
                        // an empty message to native code.
                        if (state == 0) {
                            SqLogUtil.e("支付成功");
                            bundle.getString("dext");
                            handleNativeOnPayOffSuccess();
                        } else {
                            SqLogUtil.e("支付失败");
                            handleNativeOnPayOffFailture(0, "");
                        }
                    default:
                        break;
                }

            }
        });
    }



    public static void onStart() {
        Log.d(TAG, "----------onStart-------------");
    }



    public static void onRestart() {
        Log.d(TAG, "----------onRestart-------------");
    }

    public static void onResume() {

        Log.d(TAG, "----------onResume-------------");
    }

    public static void onPause() {
        Log.d(TAG, "----------onPause-------------");
    }

    public static void onStop() {
        Log.d(TAG, "----------onStop-------------");
    }

    public static void onDestroy() {
        Log.d(TAG, "----------onDestroy-------------");

    }

    public static void onNewIntent(Intent intent) {
    }

    public static void onClickBack() {
    }

    public static void onExit() {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "----------onActivityResult-------------");
        // The activity must forward its own onActivityResult here, or the SDK never sees results
        // of screens it started.
        Platform.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results must be forwarded the same way so the SDK can continue requests it
        // made.
        Platform.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    public static void sdkPresentLoginView() {
        startSDKLoginView();

    }

    public static void sdkPresentOnlineChatView() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    public static void sdkPresentFAQView() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }


    public static void sdkPresentFacebookSocialCenterWithRoleId(String serverID, String roleId, String roleName) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public static void sdkGetFacebookInGameFriendInfo() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public static void sdkShareToSocialAPP(int shareType, String pic, String link, int shareId, String serverId, String roleId) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public static void sdkFacebookInviteFriendWithTitle(String jsonIDS, String message) {

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Reads the flag without synchronization; it is written on the SDK callback thread, so a call
     * right after a login result may still see the old value.
     */
    public static boolean sdkhasLogin() {
        return isLogin;
    }

    public static void reportLoginServer(final String roleId, final String rolename, final String serverId) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public static void showPresentUserCenterView() {

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * params must be non-null. getString stores every value as its string form, so numbers and
     * nested objects become text. Malformed JSON is printed, and the event is reported without
     * params.
     */
    public static void trackEvent(String eventName, String params) {
        // Built before parsing so that an empty map is still reported when params is not valid
        // JSON.
        Map<String, String> parma = new HashMap<String, String>();

        try {
            JSONObject jsonObject = new JSONObject(params);
            Iterator<String> iterator = jsonObject.keys();
            String key = null;
            String value = null;

            for (; iterator.hasNext(); ) {
                key = iterator.next();
                // Example: {"lv":5,"vip":true} yields the entries lv to "5" and vip to "true".
                value = jsonObject.getString(key);
                parma.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs whether or not parsing succeeded, and on the calling thread, not the UI thread.
        EventHelper.report(eventName, parma);
    }

    /**
     * All arguments arrive as strings from native code; roleId, roleLevel and radio must parse as
     * decimal ints and price as a float, or a NumberFormatException is thrown on the UI thread and
     * pay is never called.
     */
    public static void payOff(final String cpOrderId, final String productName, final String serverId, final String serverName,
                              final String productId, final String roleId, final String roleName, final String roleLevel,
                              final String price, final String productDesc, final String currencyName, final String radio,
                              final String extend) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SqPayBean sqPayBean = new SqPayBean();
                // Numeric fields are converted here. Example: price "6.00" gives money 6.0f, and
                // roleLevel "30" gives 30; cpOrderId is passed through unchanged as the order id.
                sqPayBean.setOrderId(cpOrderId)
                .setProductName(productName)
                .setServerId(serverId)
                .setServerName(serverName)
                .setExtend(extend)
                .setRoleId(Integer.valueOf(roleId))
                .setRoleName(roleName)
                .setProductDesc(productDesc)
                .setProductId(productId)
                .setCurrencyName(currencyName)
                .setRoleLevel(Integer.valueOf(roleLevel))
                .setRadio(Integer.valueOf(radio))
                .setMoney(Float.valueOf(price));
                Platform.getInstance().pay(sqPayBean);
            }
        });
    }

    /**
     * Runs on the caller's thread. type becomes the event code passed to reportRoleInfo, and
     * creatTime, characterLevel, levelStartTime and characterVip must be int strings, or a
     * NumberFormatException is thrown before anything is reported.
     */
    public static void submitRoleInfo(String type, String serverID, String serverName, String characterType,
                                      String characterId, String roleName, String characterCurrency, String creatTime,
                                      String characterLevel, String levelStartTime, String characterVip) {
        int event = Integer.parseInt(type);
        RoleInfoBean roleInfoBean = new RoleInfoBean();
        // characterType is stored as the party name and characterCurrency as the role balance.
        // characterId stays a string here, while payOff parses its roleId into an int.
        roleInfoBean
        .setServerId(serverID)
        .setServerName(serverName)
        .setPartyName(characterType)
        .setRoleId(characterId)
        .setRoleName(roleName)
        .setRoleBalance(characterCurrency)
        .setRoleCreateTime(Integer.valueOf(creatTime))
        .setRoleLevel(Integer.valueOf(characterLevel))
        .setRoleLevelUpTime(Integer.valueOf(levelStartTime))
        .setVipLevel(Integer.valueOf(characterVip));
        Platform.getInstance().reportRoleInfo(roleInfoBean,event);

    }

    public static void switchAccount() {
        // Switching account goes through the logout path, which makes the next login() call use
        // the SDK's changeAccount flow.
        logout();

    }

    public static void login() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // After logout() has set isChangeAccount, the SDK's changeAccount is used instead
                // of a plain login; the listener clears the flag when that login result arrives.
                if (isChangeAccount) {
                    Platform.getInstance().changeAccount();
                } else {
                    Platform.getInstance().login();
                }
            }
        });

    }

    public static void logout() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The flag is set before native code hears of the logout, so a login() issued in
                // response already takes the changeAccount path. isLogin is not cleared here.
                isChangeAccount = true;
                handleNativeOnLogOutSuccess();
            }
        });

    }

    public static void reportRoleLevel(String roleLevel) {
    }

    public static void showCustom(final String pUrl, final String lUrl) {

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is built with the activity from SQContextWrapper, while orientation
                // is read from mActivity.
                NavigateWebDialog navigateWebDialog = new NavigateWebDialog(SQContextWrapper.getActivity());
                // Portrait shows pUrl and any other orientation shows lUrl.
                if (SqDeviceUtil.isScreenOrientationPortrait(mActivity)) {
                    navigateWebDialog.setUrl(pUrl);
                } else {
                    navigateWebDialog.setUrl(lUrl);
                }
                navigateWebDialog.show();
            }
        });

    }

    public static void showPrivacy() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread because it shows a dialog; the agreement URL comes from
                // UrlSqPlatform.UAGREE.
                PrivacyDialog.show(mActivity, UrlSqPlatform.UAGREE, new PrivacyDialog.OnSureClickCallback() {
                    @Override
                    public void onSureClick() {

                    }
                });
            }
        });

    }


    public static void sdkFacebookShareWithAchievementId(int shareType, String caption, String thumbUrl, String titleUrl, String title, String description) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }



    /**
     * These are implemented in native code and are called here only from runnables posted with
     * mView.queueEvent, so the engine receives them on its GL thread.
     */
    private static native void nativeOnLoginSuccess(String loginType, String uid, String token);

    private static native void nativeOnCustomSwitchAccountFailture(int error);

    private static native void nativeOnCustomSwitchAccountSuccess(String loginType, String uid, String token);

    private static native void nativeOnLoginFailture(int error);

    private static native void nativeOnSwitchAccountSuccess(String loginType, String uid, String token);

    private static native void nativeOnSwitchAccountFailture(int error);

    private static native void nativeOnLogOutSuccess();

    private static native void nativeOnPyOfSuccess();

    private static native void nativeOnPyOfFailture(int error, String message);

    private static native void nativeOnShareSuccess(int shareType);

    private static native void nativeOnShareFailture(int shareType, int error, String message);

    private static native void nativeOnGetFacebookFriendsSuccess(String arr, String dic);

    private static native void nativeOnGetFacebookFriendsFailture(int error, String message);


    private static native void nativeOnInviteFacebookFriendSuccess(String arr);

    private static native void nativeOnInviteFacebookFriendFailture(int error, String message);

    private static native void nativeGetDeepLink(String message);

    private static native void nativeOnBindSuccess(String platform);

    private static native void nativeOnBindFailture(int errorCode);


    /**
     * Set by logout() and cleared by the login branch of the SDK listener; while true, login()
     * calls changeAccount and the next login result is handled as an in-game switch.
     */
    private static boolean isChangeAccount = false;//判断当前是否为切换账号
    /**
     * Passed as the app key to Platform init in onCreate.
     */
    private static String appKey = "YOUR_APP_KEY";

    /**
     * Filled in once by setInstallData as readable lines, one per install attribute.
     */
    public static String InstallConversionData = "";
    /**
     * Guards setInstallData; once it is non-zero, later install data is ignored.
     */
    public static int sessionCount = 0;


    /**
     * Every handleNative helper follows this pattern: final parameters are captured in a runnable
     * queued to the GL thread, and any exception from queueing, such as mView still being null, is
     * printed, and the callback is dropped.
     */
    private static void handleNativeOnBindSuccess(final String idtoken) {
        try {
            mView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativeOnBindSuccess(idtoken);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void handleNativeOnBindFailture(final int errorCode) {
        try {
            mView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativeOnBindFailture(errorCode);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used by both the switch and the normal login paths of the listener; the arguments are the
     * login type, user id and token in that order.
     */
    private static void handleNativeOnLoginSuccess(final String platform_user, final String anySDK_UID, final String anySDK_Token) {
        try {
            mView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativeOnLoginSuccess(platform_user, anySDK_UID, anySDK_Token);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void handleNativeOnCustomSwitchAccountFailture(final int error) {
        try {
            mView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativeOnCustomSwitchAccountFailture(error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static void handleNativeOnCustomSwitchAccountSuccess(final String platform_user, final String anySDK_UID, final String anySDK_Token) {
        try {
            mView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativeOnCustomSwitchAccountSuccess(platform_user, anySDK_UID, anySDK_Token);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The listener always passes 0 here, so native code cannot tell failure reasons apart.
     */
    private static void handleNativeOnLoginFailture(final int error) {
        try {
            mView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativeOnLoginFailture(error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void handleNativeOnSwitchAccountSuccess(final String platform_user, final String anySDK_UID, final String anySDK_Token) {
        try {
            mView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativeOnSwitchAccountSuccess(platform_user, anySDK_UID, anySDK_Token);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void handleNativeOnSwitchAccountFailture(final int error) {
        try {
            mView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativeOnSwitchAccountFailture(error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called both from the listener's floating-window switch and from logout(), so native code
     * gets the same logout callback in both cases.
     */
    private static void handleNativeOnLogOutSuccess() {
        try {
            mView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativeOnLogOutSuccess();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The call name differs from the native method it reaches, nativeOnPyOfSuccess; a rename must
     * keep the native symbol in step.
     */
    private static void handleNativeOnPayOffSuccess() {
        try {
            mView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativeOnPyOfSuccess();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The pay branch always passes error 0 and an empty message.
     */
    private static void handleNativeOnPayOffFailture(final int error, final String message) {
        try {
            mView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativeOnPyOfFailture(error, message);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void handleNativeOnShareSuccess(final int shareType) {
        try {
            mView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativeOnShareSuccess(shareType);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void handleNativeOnShareFailture(final int shareType, final int error, final String message) {
        try {
            mView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativeOnShareFailture(shareType, error, message);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static void handleNativeOnGetFacebookFriendsSuccess(final String arr, final String dic) {
        try {
            mView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativeOnGetFacebookFriendsSuccess(arr, dic);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void handleNativeOnGetFacebookFriendsFailture(final int error, final String message) {
        try {
            mView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativeOnGetFacebookFriendsFailture(error, message);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void handleNativeOnInviteFacebookFriendSuccess(final String arr) {
        try {
            mView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativeOnInviteFacebookFriendSuccess(arr);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void handleNativeOnInviteFacebookFriendFailture(final int error, final String message) {
        try {
            mView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativeOnInviteFacebookFriendFailture(error, message);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void handleNativeGetDeepLink(final String deepLink) {
        try {
            mView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativeGetDeepLink(deepLink);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static void startSDKLoginView() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

    }

    private static void getDeepLinkData(final Intent intent) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Keys that are absent from data appear as "null" through string concatenation, for example
     * "Media Source: null".
     */
    public static void setInstallData(Map<String, String> data) {
        // Only the first call while sessionCount is 0 appends; the increment makes every later
        // call a no-op, so the lines are never duplicated.
        if (sessionCount == 0) {
            InstallConversionData += "Install Type: " + data.get("af_status") + "\n";
            InstallConversionData += "Media Source: " + data.get("media_source") +  "\n";
            InstallConversionData += "Install Time(GMT): " + data.get("install_time") + "\n";
            InstallConversionData += "Click Time(GMT): " + data.get("click_time") + "\n";
            InstallConversionData += "Is First Launch: " + data.get("is_first_launch") + "\n";
            sessionCount++;
        }
    }






}
