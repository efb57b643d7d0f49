/*
 * Holds the SDK's endpoint URLs as mutable static strings built from one host, and lets a server
 * response replace some of them. updateUrlWhenActive parses a JSON object into a shared
 * key-to-string map, and update then copies each non-empty entry over its matching field. Code
 * that reads a URL gets the built-in value until the first update runs.
 */
package com.cyrelia.common.constants;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlSqPlatform {
    /**
     * Keeps every key from every parsed response. Entries are added or overwritten but never
     * removed, so a later response that omits a key leaves the earlier value in place.
     */
    private static HashMap<String,String> ONLINE_URL_MAP=new HashMap<>();
    /**
     * Each URL below is concatenated from this value when the class initialises, so reassigning
     * host later does not change them.
     */
    public static String host = "sdk-platform.example";

    public static String URL_M_INIT = "https://m-api." + host + "/sdk/active/";
    public static String ENTER = "https://m-api." + host + "/sdk/enter";
    public static String M_PAY_ORDER = "https://mpay-api." + host + "/sdk/order";
    public static String URL_S_INIT_NEW = "https://s-api." + host + "/sdk/active/";
    public static String AUTO_ASSIGN = "https://s-api." + host + "/sdk/autoassign";
    public static String URL_S_OAUTH = "https://s-api." + host + "/oauth/login";
    public static String URL_S_ORDER = "https://spay-api." + host + "/sdk/order";
    public static String URL_VERTIFY_PAY = "https://spay-api." + host + "/sdk/orderCallback/googlepay/";
    public static String REG_FAST = "https://s-api." + host + "/sdk/freg/";
    public static String LOGIN = "https://s-api." + host + "/sdk/login/";
    public static String SQ_LOGIN = "https://s-api." + host + "/channel/userveLogin";
    public static String SQ_REG = "https://s-api." + host + "/channel/userveReg";
    public static String REG = "https://s-api." + host + "/sdk/reg";
    public static String URL_S_ACCOUNT_BIND = "https://s-api." + host + "/sdk/binduname";
    public static String URL_S_OAUTH_BIND = "https://s-api." + host + "/oauth/bind";
    //    uagree 用户协议
    public static String UAGREE = "https://" + host + "/uagree/37.html";
    public static String CUSTOMER_SERVICE = "https://support-portal.example/huodong/oversea/service-h.html";
    public static String CUSTOMER_SERVICE_V = "https://support-portal.example/huodong/oversea/service-v.html";
    public static String URL_SDK_STATISTICS = "https://track." + host + "/api/event/";

    /**
     * Unlike the other URLs, this one is not built from host, and update never touches it.
     */
    public static String URL_SDK_TRACK_CONTROL = "https://m-api.sdk-platform.example/statistic/channelSwitch";



    public static void updateUrlWhenActive(String responseBody){
        try {
            // init active 中的Url
            JSONObject object=new JSONObject(responseBody);
            // keys() walks only the top-level names, and optString stores each value as text, so a
            // number arrives in its string form.
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                ONLINE_URL_MAP.put(key,object.optString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        update();

    }
    /**
     * Re-applies the overrides already in the map, so it changes nothing unless
     * updateUrlWhenActive has stored keys before.
     */
    public static void updateUrlWhenLogin(String responseBody){
        update();
    }
    /**
     * Only nine fields can change here, AUTO_ASSIGN through CUSTOMER_SERVICE_V; all the others
     * keep the values built at class load.
     */
    private static void update() {
        // 在线下发的地址不为空时覆盖默认地址
        AUTO_ASSIGN = TextUtils.isEmpty(ONLINE_URL_MAP.get(UrlKeySqPlatform.URL_KEY_AUTO_ASSIGN)) ? AUTO_ASSIGN : ONLINE_URL_MAP.get(UrlKeySqPlatform.URL_KEY_AUTO_ASSIGN);
        // TextUtils.isEmpty is true for null or an empty string, so a missing key or an empty
        // value keeps the current URL. For example, with no enter key in the map, ENTER stays as
        // it was.
        ENTER = TextUtils.isEmpty(ONLINE_URL_MAP.get(UrlKeySqPlatform.URL_KEY_ENTER)) ? ENTER : ONLINE_URL_MAP.get(UrlKeySqPlatform.URL_KEY_ENTER);
        REG_FAST = TextUtils.isEmpty(ONLINE_URL_MAP.get(UrlKeySqPlatform.URL_KEY_FREG)) ? REG_FAST : ONLINE_URL_MAP.get(UrlKeySqPlatform.URL_KEY_FREG);
        LOGIN = TextUtils.isEmpty(ONLINE_URL_MAP.get(UrlKeySqPlatform.URL_KEY_LOGIN)) ? LOGIN : ONLINE_URL_MAP.get(UrlKeySqPlatform.URL_KEY_LOGIN);
        // The order key replaces M_PAY_ORDER, not URL_S_ORDER.
        M_PAY_ORDER = TextUtils.isEmpty(ONLINE_URL_MAP.get(UrlKeySqPlatform.URL_KEY_ORDER)) ? M_PAY_ORDER : ONLINE_URL_MAP.get(UrlKeySqPlatform.URL_KEY_ORDER);
        REG = TextUtils.isEmpty(ONLINE_URL_MAP.get(UrlKeySqPlatform.URL_KEY_REG)) ? REG : ONLINE_URL_MAP.get(UrlKeySqPlatform.URL_KEY_REG);
        UAGREE = TextUtils.isEmpty(ONLINE_URL_MAP.get(UrlKeySqPlatform.URL_KEY_UAGREE)) ? UAGREE : ONLINE_URL_MAP.get(UrlKeySqPlatform.URL_KEY_UAGREE);
        CUSTOMER_SERVICE = TextUtils.isEmpty(ONLINE_URL_MAP.get(UrlKeySqPlatform.URL_KEY_CUSTOMER_SERVICE)) ? CUSTOMER_SERVICE : ONLINE_URL_MAP.get(UrlKeySqPlatform.URL_KEY_CUSTOMER_SERVICE);
        CUSTOMER_SERVICE_V = TextUtils.isEmpty(ONLINE_URL_MAP.get(UrlKeySqPlatform.URL_KEY_CUSTOMER_SERVICE_V)) ? CUSTOMER_SERVICE_V : ONLINE_URL_MAP.get(UrlKeySqPlatform.URL_KEY_CUSTOMER_SERVICE_V);
    }
}
