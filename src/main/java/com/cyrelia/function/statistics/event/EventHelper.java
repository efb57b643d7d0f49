/*
 * Gates and routes analytics events to Firebase, Facebook and AppsFlyer reporters. initReporter
 * builds the reporter map and requests a remote config. That config decides which event names are
 * enabled, how purchase amounts are reported, and whether every channel or only the attributed one
 * receives events. report drops any event not marked true in eventConfig. Enabled events go to all
 * reporters, or to AppsFlyer plus the reporter matching the stored media source. All state is
 * static and shared, so initReporter must run before any event can pass the gate.
 */
package com.cyrelia.function.statistics.event;

import android.content.Context;
import android.text.TextUtils;

import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.net.HttpCallBack;
import com.cyrelia.common.net.Response;
import com.cyrelia.function.SqSdkHttpUtil;
import com.cyrelia.function.statistics.appsflyer.AppsFlyerHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventHelper {
    private static final String TAG = "EventHelper";

    //广告来源
    private static final String MEDIA_SOURCE_GOOGLE = "googleadwords_int";
    private static final String MEDIA_SOURCE_FACEBOOK = "Facebook Ads";

    private static final String REPORTOR_FIREBASE = "Firebase";
    private static final String REPORTOR_FACEBOOK = "Facebook";
    private static final String REPORTOR_APPSFLYER = "AppsFlyer";

    /**
     * Holds the purchase values set by setPurchaseContent, or the fixed 1 USD map once a type 1
     * purchase is reported. It is null until one of those runs.
     */
    private static Map<String, String> mEventValues;
    private static Map<String, IReporter> reporters;
    /**
     * The gate: an event is reported only if its name maps to true, and missing names or false
     * entries are dropped silently.
     */
    private static Map<String, Boolean> eventConfig = new HashMap<>();
    /**
     * False by default, so until the config sets AllChannel to 1, events are routed by media
     * source.
     */
    private static boolean allChannel;
    /**
     * Defaults to the values from setPurchaseContent when the config gives no PurchasedDetail or
     * an unknown one.
     */
    private static int mPurchasedReportType = IReporter.REPORT_PURCHASED_TYPE_ALL;
    /**
     * 下载的事件配置，未下载时为null
     */
    public static EventConfigs eventConfigs;

    /**
     * 事件配置中"events"下的事件：事件名 -> 值（如等级事件的等级），配置了即上报
     */
    public static class EventConfigs {
        private final Map<String, String> events = new HashMap<>();

        public Map<String, String> getEvents() {
            return events;
        }
    }

    /**
     * @param onConfigLoaded runs once the event config request has answered, whether or not it
     *                       succeeded
     */
    public static void initReporter(Context context, Runnable onConfigLoaded) {
        // The map is rebuilt on each call, but the reporters are singletons, so repeated calls
        // reuse the same instances.
        reporters = new HashMap<>();
        reporters.put(REPORTOR_FIREBASE, Firebase.getInstance(context));
        reporters.put(REPORTOR_FACEBOOK, Facebook.getInstance(context));
        reporters.put(REPORTOR_APPSFLYER, AppsFlyer.getInstance(context));
        initTrackEvent(onConfigLoaded);
    }

    public static void report(String eventName) {
        // Only purchases get amount handling. Example: with type 1 the purchase is sent with
        // af_revenue 1 and af_currency USD, whatever setPurchaseContent stored. With type 2 and no
        // earlier setPurchaseContent, the values are null.
        if (eventName.equals(IReporter.EVENT_PURCHASED)) {
            switch (mPurchasedReportType) {
                case IReporter.REPORT_PURCHASED_TYPE_0:
                    report(eventName, null);
                    break;
                case IReporter.REPORT_PURCHASED_TYPE_1:
                    mEventValues = new HashMap<>();
                    mEventValues.put("af_revenue", "1");
                    mEventValues.put("af_currency", "USD");
                    report(eventName, mEventValues);
                    break;
                case IReporter.REPORT_PURCHASED_TYPE_ALL:
                    report(eventName, mEventValues);
                    break;
            }
        } else {
            report(eventName, null);
        }
    }

    /**
     * 带值的事件上报，值以"value"随参数上报
     */
    public static void report(String eventName, Map<String, String> kvMap, String value) {
        // The caller's map is copied, not changed. Example: kvMap {level=5} with value 10 sends
        // {level=5, value=10}, and a null kvMap sends {value=10}.
        Map<String, String> values = kvMap == null ? new HashMap<String, String>() : new HashMap<>(kvMap);
        values.put("value", value);
        report(eventName, values);
    }

    public static void report(String eventName, Map<String, String> kvMap) {
        SqLogUtil.i(TAG + "-->" + eventName);
        SqLogUtil.i(TAG + "-->" + kvMap);
        try {
            // The null check comes first because get returns null for unknown names, and unboxing
            // null would throw.
            if (eventConfig.get(eventName) != null && eventConfig.get(eventName)) {
                //所有渠道都上报
                SqLogUtil.d(TAG + " allChannel: " + allChannel);
                if (allChannel) {
                    if (reporters != null && reporters.size() > 0) {
                        for (IReporter reporter : reporters.values()) {
                            reporter.report(eventName, kvMap);
                        }
                    }
                } else {
                    //不是全部渠道上报，需要判断渠道来源，对应渠道上报事件
                    SqLogUtil.d(TAG + " adChannel: " + AppsFlyerHelper.getInstance().getMediaSource());
                    // Routes by the stored AppsFlyer media source. Facebook Ads goes to Facebook,
                    // googleadwords_int goes to Firebase, and any other value, including the empty
                    // default, goes to neither.
                    switch (AppsFlyerHelper.getInstance().getMediaSource()) {
                        case MEDIA_SOURCE_FACEBOOK:
                            reporters.get(REPORTOR_FACEBOOK).report(eventName, kvMap);
                            break;
                        case MEDIA_SOURCE_GOOGLE:
                            reporters.get(REPORTOR_FIREBASE).report(eventName, kvMap);
                            break;
                    }
                    //AF全渠道都上报
                    reporters.get(REPORTOR_APPSFLYER).report(eventName, kvMap);
                }
            }
        } catch (Exception e) {
            // Any exception from a reporter or lookup is logged and swallowed. It stops the
            // remaining reporters for that event but never reaches the caller.
            SqLogUtil.e("事件上报出错");
            e.printStackTrace();
        }
    }

    /**
     * 设置付费上报的金额和币种，缺省时为1 USD
     *
     * @param currency
     * @param price
     */
    public static void setPurchaseContent(String currency, String price) {
        // If either argument is empty, both fall back to 1 USD, e.g. ("EUR", "") gives af_revenue
        // 1 and af_currency USD.
        mEventValues = new HashMap<>();
        if (!TextUtils.isEmpty(currency) && !TextUtils.isEmpty(price)) {
            mEventValues.put("af_revenue", price);
            mEventValues.put("af_currency", currency);
        } else {
            mEventValues.put("af_revenue", "1");
            mEventValues.put("af_currency", "USD");
        }
    }

    private static void initTrackEvent(final Runnable onConfigLoaded) {
        //必须上报，配置未到或请求失败时也上报
        eventConfig.put(IReporter.EVENT_CREATE_ROLE, true);
        // onConfigLoaded runs once per answer: after parsing on success, without parsing on a
        // non-zero state or a parse error, and on request failure.
        SqSdkHttpUtil.eventContorl(new HttpCallBack() {
            @Override
            public void onRequestSuccess(Response response) {
                // Only state 0 is parsed; any other state leaves the previous gate, purchase type
                // and channel setting unchanged.
                if (response.getState() == 0) {
                    SqLogUtil.i(TAG + "-->" + response.getData());
                    try {
                        //获取af事件上报配置
                        JSONObject configs = new JSONObject(response.getData());
                        //获取付费上报的方式
                        if (configs.has("PurchasedDetail")) {
                            String purchasedDetail = configs.getString("PurchasedDetail");
                            // An unrecognised PurchasedDetail value leaves the purchase type as it
                            // was.
                            switch (purchasedDetail) {
                                case "none":
                                    mPurchasedReportType = IReporter.REPORT_PURCHASED_TYPE_0;
                                    break;
                                case "one":
                                    mPurchasedReportType = IReporter.REPORT_PURCHASED_TYPE_1;
                                    break;
                                case "all":
                                    mPurchasedReportType = IReporter.REPORT_PURCHASED_TYPE_ALL;
                                    break;
                            }
                        }

                        //留存、等级等事件：配置了即上报
                        EventConfigs loadedConfigs = new EventConfigs();
                        JSONObject events = configs.optJSONObject("events");
                        if (events != null) {
                            // Each name under events is enabled and its value kept. eventConfigs
                            // is replaced only after the whole loop, so a parse error midway
                            // leaves it unchanged, while names already enabled stay enabled.
                            Iterator<String> names = events.keys();
                            while (names.hasNext()) {
                                String name = names.next();
                                loadedConfigs.events.put(name, events.getString(name));
                                eventConfig.put(name, true);
                            }
                        }
                        // The fixed flags below are written after the events loop, so they win:
                        // event_login listed under events stays disabled unless
                        // CompletedRegistration is 1.
                        eventConfigs = loadedConfigs;
                        //需要配置1-完成注册
                        eventConfig.put(IReporter.EVENT_LOGIN, configs.has("CompletedRegistration") && configs.getInt("CompletedRegistration") == 1);
                        //需要配置1-完成教程
                        eventConfig.put(IReporter.EVENT_COMPLETED_TUTORIAL, configs.has("CompletedTutorial") && configs.getInt("CompletedTutorial") == 1);
                        //需要配置1-完成升级
                        eventConfig.put(IReporter.EVENT_LEVEL_ACHIEVED, configs.has("LevelAchieved") && configs.getInt("LevelAchieved") == 1);
                        //需要配置1-发起支付
                        eventConfig.put(IReporter.EVENT_INITIATED_CHECKOUT, configs.has("InitialCheckout") && configs.getInt("InitialCheckout") == 1);
                        //需要配置1-完成付费
                        eventConfig.put(IReporter.EVENT_PURCHASED, configs.has("Purchased") && configs.getInt("Purchased") == 1);
                        //需要配置1-取消付费
                        eventConfig.put(IReporter.EVENT_PURCHASED_CANCEL, configs.has("PurchaseCancelled") && configs.getInt("PurchaseCancelled") == 1);
                        //是否所有渠道都上报
                        allChannel = configs.has("AllChannel") && configs.getInt("AllChannel") == 1;

                    } catch (JSONException e) {
                        // A JSONException stops parsing where it occurs, and flags set before it
                        // remain, so the gate can end up partly updated.
                        e.printStackTrace();
                    }
                }
                onConfigLoaded.run();
            }

            @Override
            public void onRequestError(String errorString) {
                SqLogUtil.i(errorString);
                onConfigLoaded.run();
            }
        });
    }

}
