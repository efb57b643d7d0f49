package com.cyrelia.google.payway.googlepay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's store listing, read from the JSON the billing service returns.
 */
public class SkuDetails {
    private final String mItemType;
    private final String mSku;
    private final long mPriceAmountMicros;
    private final String mPriceCurrencyCode;
    private final String mJson;

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        mItemType = itemType;
        mJson = jsonSkuDetails;
        JSONObject o = new JSONObject(mJson);
        mSku = o.optString("productId");
        mPriceAmountMicros = o.optLong("price_amount_micros");
        mPriceCurrencyCode = o.optString("price_currency_code");
    }

    public String getSku() { return mSku; }

    /**
     * The price in millionths of the currency unit: 990000 is 0.99.
     */
    public long getPriceAmountMicros() { return mPriceAmountMicros; }

    public String getPriceCurrencyCode() { return mPriceCurrencyCode; }

    @Override
    public String toString() { return "SkuDetails(type:" + mItemType + "):" + mJson; }
}
