/*
 * Turns the three payment steps into EventHelper events; only a completed payment carries content,
 * which is set just before its event.
 */
package com.cyrelia.official.function.statistics.event.reporter;

import com.cyrelia.function.statistics.event.EventHelper;
import com.cyrelia.function.statistics.event.IReporter;

/**
 * 付费相关事件上报：发起付费、付费完成、付费取消。
 */
public class PayReporter {

    /**
     * 上报发起付费
     */
    public void reportPayInit() {
        EventHelper.report(IReporter.EVENT_INITIATED_CHECKOUT);
    }

    /**
     * 上报付费完成。Only the amount is handed over; the currency is always
     * USD.
     */
    public void reportPayEvent(float money) {
        // Set before report so the purchase event carries it; a float 0.99 becomes the string
        // "0.99".
        EventHelper.setPurchaseContent("USD", String.valueOf(money));
        EventHelper.report(IReporter.EVENT_PURCHASED);
    }

    /**
     * 上报付费取消
     */
    public void reportPayCancel() {
        EventHelper.report(IReporter.EVENT_PURCHASED_CANCEL);
    }
}
