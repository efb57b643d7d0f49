/*
 * Builds the verification JSON for one purchase from its package name, product id and purchase
 * token, as deliverGoods sends to the server; any exception yields an empty string.
 */
package com.cyrelia.google.payway.googlepay;

import com.sq.sdk.tool.util.SqLogUtil;

import org.json.JSONObject;

public class GpVertifyUtil {

    public static String generateVertifyStr(Purchase purchase) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("packageName", purchase.mPackageName);
            obj.put("productId", purchase.mSku);
            obj.put("token", purchase.mToken);
            SqLogUtil.d("vertify: " + obj.toString());
            return obj.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
