package com.cyrelia.google.payway.googlepay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One Play purchase, read from the purchase JSON the billing service returns. The JSON and the
 * signature are kept as given, so a stored purchase can be rebuilt from them.
 */
public class Purchase {
    String mItemType;  // IabHelper.ITEM_TYPE_INAPP
    String mOrderId;
    String mPackageName;
    String mSku;
    String mDeveloperPayload;
    String mToken;
    String mOriginalJson;
    String mSignature;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        JSONObject o = new JSONObject(mOriginalJson);
        mOrderId = o.optString("orderId");
        mPackageName = o.optString("packageName");
        mSku = o.optString("productId");
        mDeveloperPayload = o.optString("developerPayload");
        mToken = o.optString("token", o.optString("purchaseToken"));
        mSignature = signature;
    }

    public String getItemType() { return mItemType; }

    public String getOrderId() { return mOrderId; }

    public String getSku() { return mSku; }

    /**
     * The extra data given to launchPurchaseFlow; the SDK puts its order uuid there.
     */
    public String getDeveloperPayload() { return mDeveloperPayload; }

    public String getToken() { return mToken; }

    public String getOriginalJson() { return mOriginalJson; }

    public String getSignature() { return mSignature; }

    @Override
    public String toString() { return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson; }
}
