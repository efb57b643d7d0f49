/*
 * Reads the "multiconfig" properties resource through the application context and maps each known
 * key into a MultiConfigBean, with a default for each key that is absent. parse fetches the
 * Properties and passes them to reflectBean, which logs an error and returns null when handed null
 * properties. String fields default to an empty string, and the appid and appkey values are first
 * passed through SqZipString.zipString2Json. Numeric flags become booleans by comparing with 0 or
 * 1. A numeric key whose value is not an integer makes Integer.parseInt throw
 * NumberFormatException, which reflectBean does not catch, so the whole parse fails.
 */
package com.cyrelia.common.data.parser;

import com.sq.sdk.tool.util.SQContextWrapper;
import com.sq.sdk.tool.util.SqFileUtil;
import com.sq.sdk.tool.util.SqLogUtil;
import com.sq.sdk.tool.util.SqZipString;
import com.cyrelia.common.api.IProParser;
import com.cyrelia.common.data.bean.MultiConfigBean;

import java.util.Properties;

public class MultiConfigParser implements IProParser<MultiConfigBean> {
    /**
     * Resource name handed to SqFileUtil.readProperties; how it is turned into a file or asset is
     * decided by that utility.
     */
    private final String FILE_NAME_MULTI_CONFIG = "multiconfig";

    /**
     * Each key below must match the property file exactly, because Properties lookup is
     * case-sensitive: "isLandScape" and "islandscape" are different keys.
     */
    private final String KEY_MULTI_CONFIG_USESDK = "usesdk";
    private final String KEY_MULTI_CONFIG_APPID = "appid";
    private final String KEY_MULTI_CONFIG_APPKEY = "appkey";
    private final String KEY_MULTI_CONFIG_REFER = "refer";
    private final String KEY_MULTI_CONFIG_MERCHANTID = "merchantId";
    private final String KEY_MULTI_CONFIG_SERVERSEQNUM = "serverSeqNum";
    private final String KEY_MULTI_CONFIG_GAMEID = "gameId";
    private final String KEY_MULTI_CONFIG_SERVERID = "serverId";
    private final String KEY_MULTI_CONFIG_RATE = "rate";
    private final String KEY_MULTI_CONFIG_GAMENAME = "gameName";
    private final String KEY_MULTI_CONFIG_CHANNEL = "channel";
    private final String KEY_MULTI_CONFIG_ISLANDSCAPE = "isLandScape";
    private final String KEY_MULTI_CONFIG_ISFIXED = "isFixed";
    private final String KEY_MULTI_CONFIG_ISTENCENTPAYTEST = "isTencentPayTest";
    private final String KEY_MULTI_CONFIG_DEBUG = "debug";
    private final String KEY_MULTI_CONFIG_UCDEBUG = "ucDebug";
    private final String KEY_MULTI_CONFIG_PAYID = "payid";
    private final String KEY_MULTI_CONFIG_PAYKEY = "paykey";
    private final String KEY_MULTI_CONFIG_WXAPPID = "wxAppid";
    private final String KEY_MULTI_CONFIG_WXAPPKEY = "wxAppkey";
    private final String KEY_MULTI_CONFIG_ISSPLASHSHOW = "isSplashShow";
    private final String KEY_MULTI_CONFIG_USEPLATFORMEXIT = "usePlatformExit";
    private final String KEY_MULTI_CONFIG_USESQEXIT = "useSQExit";
    private final String KEY_MULTI_CONFIG_ISPUSHDELAY = "isPushDelay";
    //控制使用202协议
    private final String KEY_MULTI_CONFIG_ISSDK202 = "isSDK202";
    //控制使用210协议
    private final String KEY_MULTI_CONFIG_ISSDK210 = "isSDK210";

    @Override
    public MultiConfigBean parse() {
        // Holds no state: every call rereads the resource and builds a new bean.
        return reflectBean(SqFileUtil.readProperties(SQContextWrapper.getApplicationContext(), FILE_NAME_MULTI_CONFIG));
    }

    @Override
    public MultiConfigBean reflectBean(Properties multiConfigProperties) {
        // Stays null when the properties are null, so callers of parse must handle a null result.
        MultiConfigBean multiConfigBean = null;
        if (multiConfigProperties != null) {
            multiConfigBean = new MultiConfigBean();
            String usesdk = multiConfigProperties.getProperty(KEY_MULTI_CONFIG_USESDK);
            // An absent usesdk means 1; a present but non-numeric value such as "yes" throws
            // NumberFormatException and aborts the whole parse.
            multiConfigBean.useSdk = usesdk == null ? 1 : Integer.parseInt(usesdk);
            // appId and appKey are stored only after decoding with SqZipString.zipString2Json; an
            // absent key gives "" without calling the decoder.
            multiConfigBean.appId = multiConfigProperties.getProperty(KEY_MULTI_CONFIG_APPID) != null ? SqZipString.zipString2Json(multiConfigProperties.getProperty(KEY_MULTI_CONFIG_APPID)) : "";
            multiConfigBean.appKey = multiConfigProperties.getProperty(KEY_MULTI_CONFIG_APPKEY) != null ? SqZipString.zipString2Json(multiConfigProperties.getProperty(KEY_MULTI_CONFIG_APPKEY)) : "";
            // Plain string keys: a present value, even an empty one, is copied as written, and an
            // absent key gives "", so these fields are never null.
            multiConfigBean.refer = multiConfigProperties.getProperty(KEY_MULTI_CONFIG_REFER) != null ? multiConfigProperties.getProperty(KEY_MULTI_CONFIG_REFER) : "";
            multiConfigBean.merchantId = multiConfigProperties.getProperty(KEY_MULTI_CONFIG_MERCHANTID) != null ? multiConfigProperties.getProperty(KEY_MULTI_CONFIG_MERCHANTID) : "";
            multiConfigBean.serverSeqNum = multiConfigProperties.getProperty(KEY_MULTI_CONFIG_SERVERSEQNUM) != null ? multiConfigProperties.getProperty(KEY_MULTI_CONFIG_SERVERSEQNUM) : "";
            multiConfigBean.gameId = multiConfigProperties.getProperty(KEY_MULTI_CONFIG_GAMEID) != null ? multiConfigProperties.getProperty(KEY_MULTI_CONFIG_GAMEID) : "";
            multiConfigBean.serverId = multiConfigProperties.getProperty(KEY_MULTI_CONFIG_SERVERID) != null ? multiConfigProperties.getProperty(KEY_MULTI_CONFIG_SERVERID) : "";
            multiConfigBean.rate = multiConfigProperties.getProperty(KEY_MULTI_CONFIG_RATE) != null ? multiConfigProperties.getProperty(KEY_MULTI_CONFIG_RATE) : "";
            multiConfigBean.gameName = multiConfigProperties.getProperty(KEY_MULTI_CONFIG_GAMENAME) != null ? multiConfigProperties.getProperty(KEY_MULTI_CONFIG_GAMENAME) : "";
            multiConfigBean.channel = multiConfigProperties.getProperty(KEY_MULTI_CONFIG_CHANNEL) != null ? multiConfigProperties.getProperty(KEY_MULTI_CONFIG_CHANNEL) : "";
            // Default-false flag: absent gives false, and any nonzero integer gives true, e.g. "2"
            // gives true and "0" gives false.
            multiConfigBean.isLandScape = multiConfigProperties.getProperty(KEY_MULTI_CONFIG_ISLANDSCAPE) != null && Integer.parseInt(multiConfigProperties.getProperty(KEY_MULTI_CONFIG_ISLANDSCAPE)) != 0;
            // isFixed follows a different rule: absent gives true, but a present value is true
            // only when it is exactly 1, so "2" gives false here while the != 0 flags would give
            // true.
            multiConfigBean.isFixed = multiConfigProperties.getProperty(KEY_MULTI_CONFIG_ISFIXED) == null || Integer.parseInt(multiConfigProperties.getProperty(KEY_MULTI_CONFIG_ISFIXED)) == 1;
            multiConfigBean.isTencentPayTest = multiConfigProperties.getProperty(KEY_MULTI_CONFIG_ISTENCENTPAYTEST) != null && Integer.parseInt(multiConfigProperties.getProperty(KEY_MULTI_CONFIG_ISTENCENTPAYTEST)) != 0;
            multiConfigBean.isDebug = multiConfigProperties.getProperty(KEY_MULTI_CONFIG_DEBUG) != null && Integer.parseInt(multiConfigProperties.getProperty(KEY_MULTI_CONFIG_DEBUG)) != 0;
            multiConfigBean.isUcDebug = multiConfigProperties.getProperty(KEY_MULTI_CONFIG_UCDEBUG) != null && Integer.parseInt(multiConfigProperties.getProperty(KEY_MULTI_CONFIG_UCDEBUG)) != 0;
            multiConfigBean.payId = multiConfigProperties.getProperty(KEY_MULTI_CONFIG_PAYID) != null ? multiConfigProperties.getProperty(KEY_MULTI_CONFIG_PAYID) : "";
            multiConfigBean.payKey = multiConfigProperties.getProperty(KEY_MULTI_CONFIG_PAYKEY) != null ? multiConfigProperties.getProperty(KEY_MULTI_CONFIG_PAYKEY) : "";
            multiConfigBean.wxAppId = multiConfigProperties.getProperty(KEY_MULTI_CONFIG_WXAPPID) != null ? multiConfigProperties.getProperty(KEY_MULTI_CONFIG_WXAPPID) : "";
            multiConfigBean.wxAppKey = multiConfigProperties.getProperty(KEY_MULTI_CONFIG_WXAPPKEY) != null ? multiConfigProperties.getProperty(KEY_MULTI_CONFIG_WXAPPKEY) : "";
            // Kept as an int rather than a boolean; absent gives 0, and any other integer is
            // stored unchanged.
            multiConfigBean.isSplashShow = multiConfigProperties.getProperty(KEY_MULTI_CONFIG_ISSPLASHSHOW) != null ? Integer.parseInt(multiConfigProperties.getProperty(KEY_MULTI_CONFIG_ISSPLASHSHOW)) : 0;
            multiConfigBean.isUsePlatformExit = multiConfigProperties.getProperty(KEY_MULTI_CONFIG_USEPLATFORMEXIT) != null && Integer.parseInt(multiConfigProperties.getProperty(KEY_MULTI_CONFIG_USEPLATFORMEXIT)) != 0;
            // Default-true flag: absent or any nonzero integer gives true, and only 0 turns it
            // off.
            multiConfigBean.isUseSqExit = multiConfigProperties.getProperty(KEY_MULTI_CONFIG_USESQEXIT) == null || Integer.parseInt(multiConfigProperties.getProperty(KEY_MULTI_CONFIG_USESQEXIT)) != 0;
            //配置默认是true
            multiConfigBean.isPushDelay = multiConfigProperties.getProperty(KEY_MULTI_CONFIG_ISPUSHDELAY) == null || Integer.parseInt(multiConfigProperties.getProperty(KEY_MULTI_CONFIG_ISPUSHDELAY)) != 0;
            // The 202 and 210 flags are parsed independently; both can be true at once, and
            // nothing here chooses between them.
            multiConfigBean.isSDK202 = multiConfigProperties.getProperty(KEY_MULTI_CONFIG_ISSDK202) != null && Integer.parseInt(multiConfigProperties.getProperty(KEY_MULTI_CONFIG_ISSDK202)) != 0;
            multiConfigBean.isSDK210 = multiConfigProperties.getProperty(KEY_MULTI_CONFIG_ISSDK210) != null && Integer.parseInt(multiConfigProperties.getProperty(KEY_MULTI_CONFIG_ISSDK210)) != 0;
        } else {
            // Only logs; the null return is the caller's sign that no properties were available.
            SqLogUtil.e("prop配置文件为null");
        }

        return multiConfigBean;
    }
}
