/*
 * Adapts AppsFlyerHelper to IReporter so EventHelper can treat AppsFlyer like the other reporters.
 * The first getInstance call fixes the context used for every later report.
 */
package com.cyrelia.function.statistics.event;

import android.content.Context;

import com.cyrelia.function.statistics.appsflyer.AppsFlyerHelper;

import java.util.Map;

public class AppsFlyer implements IReporter {
    private static AppsFlyer sInstance;
    private static AppsFlyerHelper mAppsFlyerHelper;
    private static Context mContext;

    private AppsFlyer(Context context) {
        init(context);
    }

    protected static synchronized IReporter getInstance(Context context) {
        if (sInstance == null) sInstance = new AppsFlyer(context);
        return sInstance;
    }

    protected void init(Context context) {
        mAppsFlyerHelper = AppsFlyerHelper.getInstance();
        // Only the application context is kept, so the static field does not retain the caller's
        // activity.
        mContext = context.getApplicationContext();
    }

    @Override
    public void report(String eventName, Map<String, String> kvMap) {
        if (mAppsFlyerHelper != null)
            mAppsFlyerHelper.report(mContext, eventName, kvMap);
    }
}
