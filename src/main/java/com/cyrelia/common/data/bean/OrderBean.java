package com.cyrelia.common.data.bean;

/**
 * The order the platform placed for one payment: the m order id, the store product to buy and
 * the uuid that travels with the purchase as its developer payload.
 */
public class OrderBean {

    private String mOrderId;
    private String productId;
    private String uuid;

    public OrderBean(String mOrderId, String productId, String uuid) {
        this.mOrderId = mOrderId;
        this.productId = productId;
        this.uuid = uuid;
    }

    public String getMOrderId() {
        return mOrderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getUuid() {
        return uuid;
    }
}
