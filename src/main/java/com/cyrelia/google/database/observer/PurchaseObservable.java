/*
 * Runs one purchase-table operation through PurchaseProvider and reports the result through the
 * Observable callbacks. The operation is save, delete, query or update, chosen by a flag set at
 * construction. The static factories set that flag together with the matching list or bean, and
 * run switches on it.
 */
package com.cyrelia.google.database.observer;

import android.util.Log;

import com.sq.sdk.tool.observer.Observable;
import com.cyrelia.google.database.bean.PurchaseBean;
import com.cyrelia.google.database.provider.PurchaseProvider;

import java.util.List;

/**
 * Type arguments: each success carries one PurchaseBean, a failure carries the Integer code -1,
 * and completion carries a list of beans.
 */
public class PurchaseObservable extends Observable<PurchaseBean, Integer, List<PurchaseBean>> {
    private static String TAG = "PurchaseObservable";
    //保存订单信息
    private static final int FLAG_SAVE_PURCHASES = 1;
    //删除订单信息
    private static final int FLAG_DELETE_PURCHASE = 2;
    //查询订单信息
    private static final int FLAG_QUERY_PURCHASE = 3;
    //更新订单信息
    private static final int FLAG_UPDATE_PURCHASE = 4;

    private int mFlag;
    private List<PurchaseBean> mList;
    private PurchaseBean mPurchaseBean;

    private String mMOrderId;
    private String mGpOrderId;
    private String mItemType;
    private String mJsonPurchaseInfo;
    private String mSignature;

    /**
     * Sets only the flag and leaves the list and bean null, which suits the query branch because
     * it reads neither.
     */
    public PurchaseObservable(int flag) {
        this.mFlag = flag;
    }

    private PurchaseObservable(int flag, List<PurchaseBean> list) {
        this.mFlag = flag;
        this.mList = list;
    }

    private PurchaseObservable(int flag, PurchaseBean bean) {
        this.mFlag = flag;
        this.mPurchaseBean = bean;
    }

    private PurchaseObservable(int flag, String mOrderId, String gpOrderId, String type, String json, String sign) {
        this.mFlag = flag;
        this.mMOrderId = mOrderId;
        this.mGpOrderId = gpOrderId;
        this.mItemType = type;
        this.mJsonPurchaseInfo = json;
        this.mSignature = sign;
    }

    public static PurchaseObservable queryPurchase() {
        return new PurchaseObservable(FLAG_QUERY_PURCHASE);
    }

    public static PurchaseObservable deletePurchase(List<PurchaseBean> purchases) {
        return new PurchaseObservable(FLAG_DELETE_PURCHASE, purchases);
    }

    public static PurchaseObservable updatePurchase(PurchaseBean bean) {
        return new PurchaseObservable(FLAG_UPDATE_PURCHASE, bean);
    }

    public static PurchaseObservable savePurchase(List<PurchaseBean> purchases) {
        return new PurchaseObservable(FLAG_SAVE_PURCHASES, purchases);
    }

    @Override
    public void run() {
        // A flag that matches no case calls no callback at all, not even handleComplete.
        switch (mFlag) {
            case FLAG_SAVE_PURCHASES:
                Log.e(TAG, "FLAG_SAVE_PURCHASE");
                // Save and delete treat the list as one unit. On success each bean gets its own
                // handleSuccess, on failure handleFail(-1) fires once, and handleComplete receives
                // the same input list either way.
                if (PurchaseProvider.getInstance().save(mList)) {
                    for (PurchaseBean bean : mList) {
                        handleSuccess(bean);
                    }
                } else {
                    handleFail(-1);
                }
                handleComplete(mList);
                break;
            case FLAG_DELETE_PURCHASE:
                if (PurchaseProvider.getInstance().delete(mList)) {
                    for (PurchaseBean bean : mList) {
                        handleSuccess(bean);
                    }
                } else {
                    handleFail(-1);
                }
                handleComplete(mList);
                break;
            case FLAG_QUERY_PURCHASE:
                Log.e(TAG, "FLAG_QUERY_PURCHASE");
                // Query reports neither success nor failure, and completion carries whatever list
                // the provider returned.
                List<PurchaseBean> beans = PurchaseProvider.getInstance().query();
                handleComplete(beans);
                break;
            case FLAG_UPDATE_PURCHASE:
                boolean isSuccess = PurchaseProvider.getInstance().update(mPurchaseBean);
                if (isSuccess) {
                    handleSuccess(mPurchaseBean);
                } else {
                    handleFail(-1);
                }
                // Update completes with null instead of a list, so completion handlers must accept
                // null.
                handleComplete(null);
                break;
        }
    }
}
