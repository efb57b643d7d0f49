/*
 * Keys of the JSON object passed to UrlSqPlatform.updateUrlWhenActive; that class's update() reads
 * nine of them to override matching endpoint URLs.
 */
package com.cyrelia.common.net;

public class UrlKeySqPlatform {
    public static final String URL_KEY_AUTO_ASSIGN = "autoassign";
    public static final String URL_KEY_ENTER = "enter";
    public static final String URL_KEY_FREG = "freg";
    public static final String URL_KEY_LOGIN = "login";
    /**
     * This key overrides M_PAY_ORDER, not URL_S_ORDER.
     */
    public static final String URL_KEY_ORDER = "order";
    public static final String URL_KEY_REG = "reg";
    public static final String URL_KEY_UAGREE = "uagree";
    public static final String URL_KEY_CUSTOMER_SERVICE = "customer_service";
    public static final String URL_KEY_CUSTOMER_SERVICE_V = "customer_service_v";

    public static final String URL_KEY_CALLBACK = "callback";
}
