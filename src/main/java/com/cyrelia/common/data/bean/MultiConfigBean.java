/*
 * Holds configuration values as public mutable fields. Each string defaults to an empty string and
 * each boolean to false, so reading an unset string field gives "" rather than null. The three int
 * constants are the allowed values for the splash display mode field.
 */
package com.cyrelia.common.data.bean;

public class MultiConfigBean {

    /**
     * These are the values for isSplashShow, which is an int despite its boolean-style name. A
     * fresh instance holds 0, which is NO_SHOW_SPLASH.
     */
    public static final int NO_SHOW_SPLASH = 0;
    public static final int SHOW_SPLASH_NORMAL = 1;
    public static final int SHOW_SPLASH_S_CUT = 2;

    /**
     * This is a plain int flag that starts at 0, and this class gives it no named values.
     */
    public int useSdk = 0;

    /**
     * xml-saasTag
     */
    public String appId = "";

    /**
     * xml-saasSecret
     */
    public String appKey = "";

    /**
     * xml-refer
     */
    public String refer = "";

    /**
     * xml-merchantId
     */
    public String merchantId = "";

    /**
     * xml-serverSeqNum
     */
    public String serverSeqNum = "";

    /**
     * xml-gameId
     */
    public String gameId = "";

    /**
     * xml-serverId
     */
    public String serverId = "";

    /**
     * xml-rate
     */
    public String rate = "";

    /**
     * xml-gameName
     */
    public String gameName = "";

    /**
     * xml-channel
     */
    public String channel = "";

    /**
     * xml-payId
     */
    public String payId = "";

    /**
     * xml-payKey
     */
    public String payKey = "";

    /**
     * xml-wxAppId
     */
    public String wxAppId = "";

    /**
     * xml-wxAppKey
     */
    public String wxAppKey = "";

    /**
     * xml-use-sq-exit
     */
    public boolean isUseSqExit;

    /**
     * xml-use-plat-exit
     */
    public boolean isUsePlatformExit;

    /**
     * xml-ql-sdk202
     */
    public boolean isSDK202;

    /**
     * xml-ql-sdk210
     */
    public boolean isSDK210;

    /**
     * 閃屏顯示方式：NO_SHOW_SPLASH / SHOW_SPLASH_NORMAL / SHOW_SPLASH_S_CUT
     */
    public int isSplashShow;

    public boolean isDebug;

    /**
     * 繁簽簽名驗證
     */
    public boolean isFixed;

    /**
     * 是否为横屏游戏
     */
    public boolean isLandScape;

    /**
     * 是否延遲Push通知
     */
    public boolean isPushDelay;

    /**
     * 腾讯支付调试开关
     */
    public boolean isTencentPayTest;

    /**
     * UC測試參數
     */
    public boolean isUcDebug;

}
