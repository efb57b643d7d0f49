// Stand-in for the AppsFlyer SDK (ad attribution service, not rebuilt): keeps what it is given
// and prints it; sends nothing. Attribution data reaches the project only if a caller hands it to
// the kept conversionListener.
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    /** Names of the tracked events, in order. */
    public static final List<String> TRACKED_EVENTS = new ArrayList<>();

    private static AppsFlyerLib sInstance;

    public String devKey;
    public AppsFlyerConversionListener conversionListener;
    public String customerUserId;
    public boolean tracking;

    public static synchronized AppsFlyerLib getInstance() {
        if (sInstance == null) {
            sInstance = new AppsFlyerLib();
        }
        return sInstance;
    }

    public void setDebugLog(boolean debug) {
        System.out.println("[AppsFlyer stand-in] debug log " + debug);
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        this.devKey = devKey;
        this.conversionListener = conversionListener;
        System.out.println("[AppsFlyer stand-in] init key " + devKey);
        return this;
    }

    public void setCustomerUserId(String customerUserId) {
        this.customerUserId = customerUserId;
        System.out.println("[AppsFlyer stand-in] customer user id " + customerUserId);
    }

    public void startTracking(Context context) {
        tracking = true;
        System.out.println("[AppsFlyer stand-in] start tracking");
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        TRACKED_EVENTS.add(eventName);
        System.out.println("[AppsFlyer stand-in] event " + eventName + " " + eventValues);
    }
}
