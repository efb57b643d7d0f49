/*
 * Holds one Google Play purchase as a database row and converts it in both directions. writeObject
 * fills ContentValues columns and readObject reads them back from a Cursor, both only for the
 * "purchase" tag. getPurchase rebuilds a Purchase from the stored type, JSON and signature, so a
 * saved row can later be handled again as a purchase.
 */
package com.cyrelia.google.database.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.sq.sdk.tool.database.IDatabaseObject;
import com.cyrelia.google.payway.googlepay.Purchase;

import org.json.JSONException;

/**
 * <pre>
 *     desc   : Google Play支付订单数据表
 * </pre>
 */
public class PurchaseBean implements IDatabaseObject {

    //sq订单号
    public String mUUID;
    //GooglePlay的订单号
    public String gpOrderId;
    //商品类型，消耗性商品的类型是inapp
    public String itemType;
    //购买的json数据信息
    public String jsonPurchaseInfo ;
    //下订单商品金额
    public String price;
    //价格类型
    public String currencyCode;
    //购买返回的签名
    public String signature ;

    /**
     * Set only by readObject from the "id" column; writeObject never writes it, so it stays 0 on
     * beans built in memory.
     */
    public long id;

    /**
     * Leaves every field null and id at 0 until readObject fills them.
     */
    public PurchaseBean() {
    }

    /**
     * Watch the argument order: signature comes before price and currencyCode.
     */
    public PurchaseBean(String mUUID, String gpOrderId, String itemType, String jsonPurchaseInfo, String signature, String price, String currencyCode) {
        this.mUUID = mUUID;
        this.gpOrderId = gpOrderId;
        this.itemType = itemType;
        this.jsonPurchaseInfo = jsonPurchaseInfo;
        this.signature = signature;
        this.price = price;
        this.currencyCode = currencyCode;
    }

    public PurchaseBean(String uuid, String price, String currencyCode, Purchase purchase) {
        this.mUUID = uuid;
        this.gpOrderId = purchase.getOrderId();
        this.itemType = purchase.getItemType();
        this.jsonPurchaseInfo = purchase.getOriginalJson();
        this.signature = purchase.getSignature();
        this.price = price;
        this.currencyCode = currencyCode;
    }

    /**
     * Unlike the constructor above, this one takes the uuid from the purchase's developer payload
     * instead of a separate argument.
     */
    public PurchaseBean(String price, String currencyCode, Purchase purchase) {
        this.mUUID = purchase.getDeveloperPayload();
        this.gpOrderId = purchase.getOrderId();
        this.itemType = purchase.getItemType();
        this.jsonPurchaseInfo = purchase.getOriginalJson();
        this.signature = purchase.getSignature();
        this.price = price;
        this.currencyCode = currencyCode;
    }

    @Override
    public void writeObject(ContentValues values, String tag) {
        // Any other tag leaves values untouched; these keys must match the column names that
        // readObject reads.
        if ("purchase".equals(tag)) {
            values.put("uuid", mUUID);
            values.put("gp_order_id", gpOrderId);
            values.put("item_type", itemType);
            values.put("json_purchase_info", jsonPurchaseInfo);
            values.put("signature", signature);
            values.put("price", price);
            values.put("currency_code", currencyCode);
        }
    }

    @Override
    public void readObject(Cursor cursor, String tag) {
        if ("purchase".equals(tag)) {
            // getColumnIndex returns -1 for a missing column and the Cursor getter then fails, so
            // the row must hold all eight columns.
            id = cursor.getLong(cursor.getColumnIndex("id"));
            mUUID = cursor.getString(cursor.getColumnIndex("uuid"));
            gpOrderId = cursor.getString(cursor.getColumnIndex("gp_order_id"));
            itemType = cursor.getString(cursor.getColumnIndex("item_type"));
            jsonPurchaseInfo = cursor.getString(cursor.getColumnIndex("json_purchase_info"));
            signature = cursor.getString(cursor.getColumnIndex("signature"));
            price = cursor.getString(cursor.getColumnIndex("price"));
            currencyCode = cursor.getString(cursor.getColumnIndex("currency_code"));
        }
    }

    public Purchase getPurchase(){
        try{
            // Returns null when the stored JSON cannot be parsed, so callers must check the
            // result.
            return new Purchase(this.itemType, this.jsonPurchaseInfo, this.signature);
        }catch (JSONException e){
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String toString() {
        return "id: " + id + "\n"
                + "mUUID: " + mUUID + "\n"
                + "gpOrderId: " + gpOrderId + "\n"
                + "itemType: " + itemType + "\n"
                + "jsonPurchaseInfo: " + jsonPurchaseInfo + "\n"
                + "price: " + price + "\n"
                + "currencyCode: " + currencyCode + "\n"
                + "signature: " + signature ;
    }
}
