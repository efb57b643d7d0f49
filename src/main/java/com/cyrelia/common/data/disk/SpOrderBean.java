package com.cyrelia.common.data.disk;

import com.sq.sdk.tool.util.SpUtils;

/**
 * The last m order's answer, kept in the "sq_prefs_sea" file like SpActivationData, so key names
 * must stay unique across the classes that share it.
 */
public class SpOrderBean {

    private SpUtils mSpUtils;

    public SpOrderBean() {
        mSpUtils = SpUtils.getInstance();
    }

    public void saveMOrderId(String moid) {
        mSpUtils.putString("sq_prefs_sea", "order_moid", moid);
    }

    public String getMOrderId() {
        return mSpUtils.getString("sq_prefs_sea", "order_moid");
    }

    public void saveUUID(String uuid) {
        mSpUtils.putString("sq_prefs_sea", "order_uuid", uuid);
    }

    public String getUUID() {
        return mSpUtils.getString("sq_prefs_sea", "order_uuid");
    }

    public void saveOpenUrl(String url) {
        mSpUtils.putString("sq_prefs_sea", "order_open_url", url);
    }

    /**
     * The third-party pay page; empty when the order is paid through Google Play.
     */
    public void saveKnock(String knock) {
        mSpUtils.putString("sq_prefs_sea", "order_knock", knock);
    }

    public String getKnock() {
        return mSpUtils.getString("sq_prefs_sea", "order_knock");
    }

    public void saveProductId(String productId) {
        mSpUtils.putString("sq_prefs_sea", "order_product_id", productId);
    }

    public String getProductId() {
        return mSpUtils.getString("sq_prefs_sea", "order_product_id");
    }

    public void savePAID(String paid) {
        mSpUtils.putString("sq_prefs_sea", "order_paid", paid);
    }
}
