// Stand-in for Firebase Analytics (analytics service, not rebuilt): keeps the logged events and
// prints them; sends nothing.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {
    /** Names of the logged events, in order. */
    public static final List<String> LOGGED_EVENTS = new ArrayList<>();

    private static FirebaseAnalytics sInstance;

    /** The event names the project logs. */
    public static class Event {
        public static final String LOGIN = "login";
        public static final String TUTORIAL_COMPLETE = "tutorial_complete";
        public static final String LEVEL_UP = "level_up";
        public static final String BEGIN_CHECKOUT = "begin_checkout";
        public static final String ECOMMERCE_PURCHASE = "ecommerce_purchase";
    }

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public void logEvent(String name, Bundle params) {
        LOGGED_EVENTS.add(name);
        System.out.println("[Firebase Analytics stand-in] event " + name + " " + params);
    }
}
