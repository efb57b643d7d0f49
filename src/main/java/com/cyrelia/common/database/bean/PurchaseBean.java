/*
 * Holds one store purchase record and maps it to and from rows of the "purchase" table through
 * ContentValues and Cursor. Three constructors fill it either from plain values or from a
 * Purchase. getPurchase rebuilds a Purchase from the stored item type, JSON and signature.
 * writeObject and readObject act only when the table name is "purchase" and do nothing for any
 * other name.
 */
package com.cyrelia.common.database.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.sq.sdk.tool.database.IDatabaseObject;
import com.cyrelia.google.payway.googlepay.Purchase;

import org.json.JSONException;

public class PurchaseBean implements IDatabaseObject {
    /**
     * Read back from the row but never written by writeObject, so the database assigns it; a newly
     * built bean keeps 0 until it is reread.
     */
    public  long   id;//自增唯一标记
    public String  mUUID;//标记由我方生成的字符串会通过API传到gp，在gp返回的订单中会存在这个字符串
    public String  gpOrderId;//谷歌返回的订单号，有的时候返回可能为空
    public String  itemType;//商品类型 （订阅or消耗品）
    public String  jsonPurchaseInfo;//谷歌返回订单的详细信息json
    public String  signature;// 用户的签名，用于发送给谷歌服务器去校验订单
    public String  price;//商品的价格
    public String  currencyCode;//币种

    public PurchaseBean() {
    }

    public PurchaseBean(String mUUID, String gpOrderId, String itemType, String jsonPurchaseInfo, String signature, String price, String currencyCode) {
        this.mUUID = mUUID;
        this.gpOrderId = gpOrderId;
        this.itemType = itemType;
        this.jsonPurchaseInfo = jsonPurchaseInfo;
        this.signature = signature;
        //购买的商品价格和币种，方便打点的时候获取这些参数
        this.price = price;
        this.currencyCode = currencyCode;
    }


    //购买之前的订单（能请求大订单接口的时候走这个数据库对象）
    public PurchaseBean(String mUUID,String price , String currencyCode, Purchase purchase){
        // The caller supplies mUUID here; the other Purchase-based constructor takes it from the
        // purchase itself.
        this.mUUID = mUUID;
        this.gpOrderId = purchase.getOrderId();
         this.itemType = purchase.getItemType();
        this.jsonPurchaseInfo = purchase.getOriginalJson();
        this.signature = purchase.getSignature();
        this.price = price;
        this.currencyCode = currencyCode;

    }

    //购买后存到本地的订单信息（能请求大订单接口的时候走这个数据库对象）
    public PurchaseBean(String price , String currencyCode, Purchase purchase){
        // mUUID comes from the purchase's developer payload instead of being passed in.
        this.mUUID = purchase.getDeveloperPayload();
        this.gpOrderId = purchase.getOrderId();
        this.itemType = purchase.getItemType();
        this.jsonPurchaseInfo = purchase.getOriginalJson();
        this.signature = purchase.getSignature();
        this.price = price;
        this.currencyCode = currencyCode;
    }

    @Override
    public void writeObject(ContentValues contentValues, String tableName) {
        // Any other table name leaves contentValues untouched, so none of these columns would be
        // written.
        if ("purchase".equals(tableName)) {
            contentValues.put("uuid", this.mUUID);
            contentValues.put("gp_order_id", this.gpOrderId);
            contentValues.put("item_type", this.itemType);
            contentValues.put("json_purchase_info", this.jsonPurchaseInfo);
            contentValues.put("signature",this.signature);
            contentValues.put("price", this.price);
            contentValues.put("currency_code", this.currencyCode);
        }
    }

    @Override
    public void readObject(Cursor cursor, String tableName) {
        if ("purchase".equals(tableName)) {
            // The cursor must already sit on a row that includes every column read here;
            // getColumnIndex returns -1 for a missing column, and the getter then rejects that
            // index.
            this.id = cursor.getLong(cursor.getColumnIndex("id"));
            this.mUUID = cursor.getString(cursor.getColumnIndex("uuid"));
            this.gpOrderId = cursor.getString(cursor.getColumnIndex("gp_order_id"));
            this.itemType = cursor.getString(cursor.getColumnIndex("item_type"));
            this.jsonPurchaseInfo = cursor.getString(cursor.getColumnIndex("json_purchase_info"));
            this.signature = cursor.getString(cursor.getColumnIndex("signature"));
            this.price = cursor.getString(cursor.getColumnIndex("price"));
            this.currencyCode = cursor.getString(cursor.getColumnIndex("currency_code"));
        }
    }

    public Purchase getPurchase(){
        try {
            // Only itemType, the JSON and the signature go into the Purchase; uuid, price and
            // currency stay in this bean.
            return new Purchase(this.itemType,this.jsonPurchaseInfo,this.signature);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached when the stored JSON cannot be parsed, so callers must check for null.
        return null;

    }

    public String toString(){
        // Multi-line dump that includes the full purchase JSON and the signature.
        return "id: " + this.id + "\n" +
                "mUUID: " + this.mUUID + "\n" +
                "gpOrderId: " + this.gpOrderId + "\n" +
                "itemType: " + this.itemType + "\n" +
                "jsonPurchaseInfo: " + this.jsonPurchaseInfo + "\n" +
                "price: " + this.price + "\n" +
                "currencyCode: " + this.currencyCode + "\n" +
                "signature: " + this.signature;
    }
}
