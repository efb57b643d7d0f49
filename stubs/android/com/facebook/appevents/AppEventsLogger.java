// Stand-in for Facebook app events (ad service, not rebuilt): keeps the logged events and prints
// them; sends nothing.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {
    /** Names of the logged events, in order; a purchase is logged as "purchase". */
    public static final List<String> LOGGED_EVENTS = new ArrayList<>();

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        LOGGED_EVENTS.add(eventName);
        System.out.println("[Facebook app events stand-in] event " + eventName + " " + parameters);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        LOGGED_EVENTS.add("purchase");
        System.out.println("[Facebook app events stand-in] purchase " + purchaseAmount + " " + currency);
    }
}
