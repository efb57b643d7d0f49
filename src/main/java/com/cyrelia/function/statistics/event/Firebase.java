/*
 * Adapts Firebase Analytics to IReporter. Event values become string Bundle parameters under their
 * original keys. The five known event names map to Firebase standard events, and other names pass
 * through unchanged.
 */
package com.cyrelia.function.statistics.event;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

public class Firebase implements IReporter {
    private static Firebase sInstance;
    private FirebaseAnalytics mFirebaseAnalytics;

    private Firebase(Context context) {
        init(context);
    }

    protected static synchronized IReporter getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Firebase(context);
        }
        return sInstance;
    }

    protected void init(Context context) {
        // Uses the application context so the singleton does not hold on to an activity.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
    }

    @Override
    public void report(String eventName, Map<String, String> kvMap) {
        Bundle bundle = new Bundle();
        // Purchase amounts arrive as af_revenue and af_currency strings and are passed under those
        // keys, not as numeric parameters.
        if (kvMap != null && !kvMap.isEmpty()) {
            for (Map.Entry<String, String> e : kvMap.entrySet()) {
                bundle.putString(e.getKey(), e.getValue());
            }
        }

        switch (eventName) {
            case IReporter.EVENT_LOGIN:
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);
                break;
            case IReporter.EVENT_COMPLETED_TUTORIAL:
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_COMPLETE, bundle);
                break;
            case IReporter.EVENT_LEVEL_ACHIEVED:
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_UP, bundle);
                break;
            case IReporter.EVENT_INITIATED_CHECKOUT:
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, bundle);
                break;
            case IReporter.EVENT_PURCHASED:
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ECOMMERCE_PURCHASE, bundle);
                break;
            default:
                // Unmapped names such as event_purchased_cancel or event_create_role are logged
                // under their own event name.
                mFirebaseAnalytics.logEvent(eventName, bundle);
                break;
        }

    }
}
