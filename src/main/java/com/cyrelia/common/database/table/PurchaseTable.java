/*
 * Names the purchase table and its columns, and builds the create statement from the same
 * constants so queries and schema share one spelling.
 */
package com.cyrelia.common.database.table;

public interface PurchaseTable {
    public static final String TABLE_NAME = "purchase";

    public static final String ID = "id";
    public static final String UUID = "uuid";
    public static final String GP_ORDER_ID = "gp_order_id";
    public static final String ITEM_TYPE = "item_type";
    public static final String JSON_PURCHASE_INFO = "json_purchase_info";
    public static final String PRICE = "price";
    public static final String CURRENCY_CODE = "currency_code";
    public static final String SIGNATURE = "signature";


    /**
     * Id is an autoincrement integer key; every other column, price included, is stored as text.
     */
    public static final String SQL = "create table " + TABLE_NAME + " (" +
	ID + " integer primary key autoincrement, " +
	UUID + " text, " +
	GP_ORDER_ID + " text, " +
	ITEM_TYPE + " text, " +
	JSON_PURCHASE_INFO + " text, " +
	PRICE + " text, " +
	CURRENCY_CODE + " text, " +
	SIGNATURE + " text)";
}
