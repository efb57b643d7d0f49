/*
 * Names the keys that UrlSqPlatform looks up in the server's active response to replace its
 * default URLs. Each value must match exactly the key the server sends.
 */
package com.cyrelia.common.constants;

/**
 * urlKey
 */
public class UrlKeySqPlatform {
    public final static String URL_KEY_AUTO_ASSIGN = "autoassign";
    public final static String URL_KEY_ENTER = "enter";
    public final static String URL_KEY_FREG = "freg";
    public final static String URL_KEY_LOGIN = "login";
    public final static String URL_KEY_ORDER = "order";
    public final static String URL_KEY_REG = "reg";
    public final static String URL_KEY_UAGREE = "uagree";
    public final static String URL_KEY_CUSTOMER_SERVICE = "customer_service";
    public final static String URL_KEY_CUSTOMER_SERVICE_V = "customer_service_v";
    public final static String URL_KEY_CALLBACK = "callback";
}
