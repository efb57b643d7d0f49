/*
 * Adapts the Facebook AppEventsLogger to IReporter. Event values become string Bundle parameters,
 * and known event names map to Facebook standard names. Purchases are logged through logPurchase
 * using the af_revenue and af_currency values.
 */
package com.cyrelia.function.statistics.event;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;

public class Facebook implements IReporter {
    private static Facebook sInstance;
    private AppEventsLogger mLogger;

    private Facebook(Context context) {
        init(context);
    }

    protected static synchronized IReporter getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Facebook(context);
        }

        return sInstance;
    }

    protected void init(Context context) {
        mLogger = AppEventsLogger.newLogger(context.getApplicationContext());
    }

    @Override
    public void report(String eventName, Map<String, String> kvMap) {
        Bundle bundle = new Bundle();
        if (kvMap != null && !kvMap.isEmpty()) {
            for (Map.Entry<String, String> e : kvMap.entrySet()) {
                bundle.putString(e.getKey(), e.getValue());
            }
        }
        // event_login has no case here, so the default branch logs it under its own name.
        switch (eventName) {
            case IReporter.EVENT_COMPLETED_TUTORIAL:
                mLogger.logEvent("fb_mobile_tutorial_completion", bundle);
                break;
            case IReporter.EVENT_LEVEL_ACHIEVED:
                mLogger.logEvent("fb_mobile_level_achieved", bundle);
                break;
            case IReporter.EVENT_INITIATED_CHECKOUT:
                mLogger.logEvent("fb_mobile_initiated_checkout", bundle);
                break;
            case IReporter.EVENT_PURCHASED:
                // Purchases ignore the bundle. Missing revenue or currency logs a zero purchase
                // with no currency, while {af_revenue=4.99, af_currency=USD} logs 4.99 USD.
                if (kvMap == null || TextUtils.isEmpty(kvMap.get("af_revenue"))
                        || TextUtils.isEmpty(kvMap.get("af_currency"))) {
                    mLogger.logPurchase(BigDecimal.valueOf(0), null);
                    break;
                }
                Currency currency;
                try {
                    // A currency code that is not recognised ends the case with nothing logged.
                    currency = Currency.getInstance(kvMap.get("af_currency"));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    break;
                }
                if (currency != null) {
                    try {
                        // Revenue is parsed as a double. Text that is not a number, e.g. "4,99",
                        // only prints a stack trace, and no purchase is sent.
                        Double d = Double.valueOf(kvMap.get("af_revenue"));
                        mLogger.logPurchase(BigDecimal.valueOf(d), currency);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                mLogger.logEvent(eventName, bundle);
                break;
        }
    }
}
