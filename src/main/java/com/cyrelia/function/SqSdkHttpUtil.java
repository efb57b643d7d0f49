package com.cyrelia.function;

import android.content.Context;

import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.constants.SqConstants;
import com.cyrelia.common.data.bean.RoleInfoBean;
import com.cyrelia.common.data.bean.SdkActivationRequestBean;
import com.cyrelia.common.data.bean.SqPayBean;
import com.cyrelia.common.data.disk.SpActivationData;
import com.cyrelia.common.data.external.SqSdkCommonDataRam;
import com.cyrelia.common.net.HttpCallBack;
import com.cyrelia.common.net.SqRequestBean;
import com.cyrelia.common.net.UrlSqPlatform;
import com.cyrelia.google.api.GooglePayHttpUtil;

/**
 * 平台服务端请求. Every answer reaches the callback on the main thread. The requests a user starts
 * from the login pages toast the errmsg of a non-zero errcode.
 */
public class SqSdkHttpUtil {

    /**
     * SDK 激活; the answer carries the URLs that ActiveCheckHelper keeps in SpActivationData.
     */
    public static void active(Context context, HttpCallBack callBack) {
        SqRequestBean.builder()
                .useCommonParams(false)
                .addParams(SdkActivationRequestBean.build(context).getHashMap())
                .build().post(UrlSqPlatform.URL_M_INIT, callBack);
    }

    /**
     * 平台激活; the answer carries the URLs under "api" and the update config.
     */
    public static void activePlatform(Context context, HttpCallBack callBack) {
        SqRequestBean.builder()
                .addParams(SdkActivationRequestBean.build(context).getHashMap())
                .build().post(UrlSqPlatform.URL_S_INIT_NEW, callBack);
    }

    /**
     * 自定义账号 (quick start) login with its saved name and password.
     */
    public static void login(HttpCallBack callBack, String name, String pwd) {
        SqRequestBean.builder()
                .toastErrMsg(null, true)
                .addParam(SqConstants.UNAME, name)
                .addParam(SqConstants.UPWD, pwd)
                .build().post(UrlSqPlatform.LOGIN, callBack);
    }

    /**
     * Account login, first step: the answer holds ptoken and puid for oauthLogin.
     */
    public static void loginSq(HttpCallBack callBack, String account, String pwd) {
        SqRequestBean.builder()
                .toastErrMsg(null, true)
                .addParam(SqConstants.UNAME, account)
                .addParam(SqConstants.UPWD, pwd)
                .build().post(UrlSqPlatform.SQ_LOGIN, callBack);
    }

    /**
     * Login by an account of type "self" (openId = puid, accessToken = ptoken), "google" or "fb".
     */
    public static void oauthLogin(String type, String appId, String openId, String accessToken,
                                  String refreshToken, HttpCallBack callBack) {
        SqRequestBean.builder()
                .toastErrMsg(null, true)
                .addParam(SqConstants.OAUTH_TYPE, type)
                .addParam(SqConstants.APPID, appId)
                .addParam(SqConstants.OPEN_ID, openId)
                .addParam(SqConstants.ACCESS_TOKEN, accessToken)
                .addParam(SqConstants.REFRESH_TOKEN, refreshToken)
                .build().post(UrlSqPlatform.URL_S_OAUTH, callBack);
    }

    /**
     * Registers an account; the answer is the logged-in user, as for login.
     */
    public static void register(Context context, String name, String pwd, HttpCallBack callBack) {
        SqRequestBean.builder()
                .toastErrMsg(context, true)
                .addParam(SqConstants.UNAME, name)
                .addParam(SqConstants.UPWD, pwd)
                .build().post(UrlSqPlatform.REG, callBack);
    }

    /**
     * Quick start: the server makes a custom account and answers its uname and upwd with the
     * logged-in user.
     */
    public static void fastRegister(Context context, HttpCallBack callBack) {
        SqRequestBean.builder()
                .toastErrMsg(context, true)
                .build().post(UrlSqPlatform.REG_FAST, callBack);
    }

    /**
     * Binds the logged-in custom account to a name and password.
     */
    public static void bindAccount(Context context, String name, String pwd, HttpCallBack callBack) {
        SqRequestBean.builder()
                .toastErrMsg(context, true)
                .addParam(SqConstants.UNAME, name)
                .addParam(SqConstants.UPWD, pwd)
                .build().post(UrlSqPlatform.URL_S_ACCOUNT_BIND, callBack);
    }

    /**
     * Binds the logged-in custom account to a "google" or "fb" account.
     */
    public static void oauthBind(Context context, String type, String openId, String accessToken,
                                 HttpCallBack callBack) {
        SqRequestBean.builder()
                .toastErrMsg(context, true)
                .addParam(SqConstants.OAUTH_TYPE, type)
                .addParam(SqConstants.OPEN_ID, openId)
                .addParam(SqConstants.ACCESS_TOKEN, accessToken)
                .build().post(UrlSqPlatform.URL_S_OAUTH_BIND, callBack);
    }

    /**
     * m 层下单; the answer holds moid, uuid, productId, openUrl and knock.
     */
    public static void mPay(Context context, SqPayBean payBean, HttpCallBack callBack) {
        SqRequestBean.builder()
                .addParam(SqConstants.DOID, payBean.getOrderId())
                .addParam(SqConstants.DSID, payBean.getServerId())
                .addParam(SqConstants.DSNAME, payBean.getServerName())
                .addParam(SqConstants.DRID, String.valueOf(payBean.getRoleId()))
                .addParam(SqConstants.DRNAME, payBean.getRoleName())
                .addParam(SqConstants.DRLEVEL, String.valueOf(payBean.getRoleLevel()))
                .addParam(SqConstants.PRODUCT_ID, payBean.getProductId())
                .addParam(SqConstants.PRODUCT_NAME, payBean.getProductName())
                .addParam(SqConstants.PRODUCT_DESC, payBean.getProductDesc())
                .addParam(SqConstants.DMONEY, String.valueOf(payBean.getMoney()))
                .addParam(SqConstants.CURRENCY, payBean.getCurrencyName())
                .addParam(SqConstants.DRADIO, String.valueOf(payBean.getRadio()))
                .addParam(SqConstants.DEXT, payBean.getExtend())
                .build().post(UrlSqPlatform.M_PAY_ORDER, callBack);
    }

    /**
     * s 层下单 for the m order just placed; the answer holds paid.
     */
    public static void sPay(Context context, HttpCallBack callBack) {
        GooglePayHttpUtil.sPay(context, SqSdkCommonDataRam.getInstance().getOrderBean().getMOrderId(), callBack);
    }

    /**
     * 角色信息上报, to the submit URL of the SDK activation.
     */
    public static void submitRoleInfo(Context context, RoleInfoBean bean, HttpCallBack callBack) {
        SqRequestBean.builder()
                .addParam(SqConstants.DSID, bean.getServerId())
                .addParam(SqConstants.DSNAME, bean.getServerName())
                .addParam(SqConstants.DRID, bean.getRoleId())
                .addParam(SqConstants.DRNAME, bean.getRoleName())
                .addParam(SqConstants.DPNAME, bean.getPartyName())
                .addParam(SqConstants.DRBALANCE, bean.getRoleBalance())
                .addParam(SqConstants.DRLEVEL, String.valueOf(bean.getRoleLevel()))
                .addParam(SqConstants.DRLEVELMTIME, String.valueOf(bean.getRoleLevelUpTime()))
                .addParam(SqConstants.DRCTIME, String.valueOf(bean.getRoleCreateTime()))
                .addParam(SqConstants.DVIPLEVEL, String.valueOf(bean.getVipLevel()))
                .build().post(new SpActivationData().getSubmitUrl(), callBack);
    }

    /**
     * SDK 打点; nobody waits for the answer.
     */
    public static void submitSdkEvent(String event, String userId, String userName) {
        SqLogUtil.i("submitSdkEvent: " + event);
        SqRequestBean.builder()
                .addParam(SqConstants.EVENT, event)
                .addParam(SqConstants.UID, userId)
                .addParam(SqConstants.UNAME, userName)
                .build().post(UrlSqPlatform.URL_SDK_STATISTICS, null);
    }

    /**
     * 事件上报开关配置 (track control).
     */
    public static void eventContorl(HttpCallBack callBack) {
        SqRequestBean.builder()
                .build().get(UrlSqPlatform.URL_SDK_TRACK_CONTROL, callBack);
    }
}
