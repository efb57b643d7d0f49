package com.cyrelia.pay;

import com.cyrelia.common.pay_api.BasePayWay;
import com.cyrelia.google.payway.googlepay.GooglePayWay;

/**
 * Gives the pay way the channel pays with: Google Play billing.
 */
public class SqPayHelper {

    public BasePayWay getPayWay() {
        return new GooglePayWay();
    }
}
