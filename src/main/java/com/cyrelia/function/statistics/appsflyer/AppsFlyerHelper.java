/*
 * Wraps the AppsFlyer SDK. init reads the dev key from the manifest and registers a listener that
 * stores the attributed media source in shared preferences. startTracking begins tracking, and
 * report translates this SDK's event names into AppsFlyer standard names. EventHelper reads the
 * stored source back through getMediaSource to pick a per-channel reporter. The dev key reaches
 * the SDK only through init, so init is meant to run before startTracking.
 */
package com.cyrelia.function.statistics.appsflyer;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.sq.sdk.tool.util.SpUtils;
import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.SqApplication;
import com.cyrelia.common.data.disk.DeviceInfo;
import com.cyrelia.function.statistics.event.IReporter;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerHelper {

    private static AppsFlyerHelper sInstance;
    private String mAfDevKey = "";


    private AppsFlyerHelper() {
    }

    public static AppsFlyerHelper getInstance() {
        if (sInstance == null) {
            sInstance = new AppsFlyerHelper();
        }
        return sInstance;
    }

    /**
     * 初始化AppsFlyer，监听归因数据并保存来源渠道
     *
     * @param context
     */
    public void init(Context context) {
        SqLogUtil.d("初始化AppsFlyer");

        initAfDevKey(context);

        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {

            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                // Scans every attribute but acts only on media_source, and each successful
                // conversion callback overwrites the stored value.
                for (String attrName : conversionData.keySet()) {
                    if ("media_source".equals(attrName)) {
                        Object obj = conversionData.get(attrName);
                        SqLogUtil.d("media_source: " + obj.toString());
                        String mediaSource = obj.toString();

                        saveMediaSource(mediaSource);
                    }
                }
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                SqLogUtil.e("error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                // App-open attribution is only logged and does not change the stored media source.
                for (String attrName : conversionData.keySet()) {
                    SqLogUtil.d("attribute: " + attrName + " = " + conversionData.get(attrName));
                }

            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                SqLogUtil.d("error onAttributionFailure : " + errorMessage);
            }
        };

        // Debug logging is switched on unconditionally before the SDK is initialised with the key
        // and listener.
        AppsFlyerLib.getInstance().setDebugLog(true);
        AppsFlyerLib.getInstance().init(mAfDevKey, conversionListener, context.getApplicationContext());
    }

    /**
     * 开始追踪
     */
    public void startTracking() {
        // The device id from DeviceInfo becomes the AppsFlyer customer user id and is set before
        // startTracking is called.
        AppsFlyerLib.getInstance().setCustomerUserId(DeviceInfo.getDev());
        AppsFlyerLib.getInstance().startTracking(SqApplication.getInstance());
    }

    /**
     * 事件上报
     *
     * @param context
     * @param eventName 事件名
     * @param kvMap     事件key，value
     */
    public void report(Context context, String eventName, Map<String, String> kvMap) {
        // trackEvent takes Object values, so the String map is copied. A null or empty kvMap
        // yields an empty value map rather than null.
        Map<String, Object> eventValues = new HashMap<String, Object>();

        if (kvMap != null && !kvMap.isEmpty()) {
            for (Map.Entry<String, String> e : kvMap.entrySet()) {
                eventValues.put(e.getKey(), e.getValue());
            }
        }

        // Known events map to AppsFlyer standard names, e.g. event_level_achieved becomes
        // af_level_achieved. Anything else, such as event_create_role, is sent under its own name
        // and logged at error level.
        switch (eventName) {
            case IReporter.EVENT_LOGIN:
                AppsFlyerLib.getInstance().trackEvent(context, "af_login", eventValues);
                break;
            case IReporter.EVENT_COMPLETED_TUTORIAL:
                AppsFlyerLib.getInstance().trackEvent(context, "af_tutorial_completion", eventValues);
                break;
            case IReporter.EVENT_LEVEL_ACHIEVED:
                AppsFlyerLib.getInstance().trackEvent(context, "af_level_achieved", eventValues);
                break;
            case IReporter.EVENT_INITIATED_CHECKOUT:
                AppsFlyerLib.getInstance().trackEvent(context, "af_initiated_checkout", eventValues);
                break;
            case IReporter.EVENT_PURCHASED:
                AppsFlyerLib.getInstance().trackEvent(context, "af_purchase", eventValues);
                break;
            default:
                SqLogUtil.e("上报事件" + eventName);
                AppsFlyerLib.getInstance().trackEvent(context, eventName, eventValues);
                break;
        }
    }

    /**
     * 获取媒体来源
     */
    public String getMediaSource() {
        // Returns an empty string until a conversion has stored a source, and EventHelper's
        // channel switch matches that empty value to no channel.
        return SpUtils.getInstance().getString("sq_prefs_sea", "ad_media_source", "");
    }

    /**
     * 保存媒体来源
     */
    private void saveMediaSource(String mediaSource) {
        SpUtils.getInstance().putString("sq_prefs_sea", "ad_media_source", mediaSource);
    }

    private void initAfDevKey(Context applicationContext) {
        // If the package lookup fails, mAfDevKey keeps its empty initial value and nothing is
        // logged. If there is no meta-data bundle or no appsflyer_key entry, it becomes null or
        // empty and an error is logged. In every case init passes the key on.
        ApplicationInfo appInfo = null;
        try {
            appInfo = applicationContext.getPackageManager().getApplicationInfo(applicationContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (appInfo != null) {
            mAfDevKey = appInfo.metaData != null ? appInfo.metaData.getString("appsflyer_key") : null;
            if (TextUtils.isEmpty(mAfDevKey)) {
                SqLogUtil.e("请检查AppsFlyer的key设置");
            }
        }
    }

}
