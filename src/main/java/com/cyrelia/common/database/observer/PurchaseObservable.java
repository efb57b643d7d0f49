/*
 * Wraps each purchase-table operation as a deferred task. A static factory picks a flag and its
 * operands, and run() later dispatches on that flag to the PurchaseProvider singleton. Results go
 * out through the inherited handleSuccess, handleFail and handleComplete. Save and delete report
 * every bean of the list as a success only when the provider call returns true; otherwise they
 * report one failure with code -1. Either way, completion follows with the same list. Query
 * reports only completion, carrying the loaded rows.
 */
package com.cyrelia.common.database.observer;

import android.util.Log;

import com.sq.sdk.tool.observer.Observable;
import com.cyrelia.common.database.bean.PurchaseBean;
import com.cyrelia.common.database.provider.PurchaseProvider;

import java.util.List;

public class PurchaseObservable extends Observable<PurchaseBean, Integer, List<PurchaseBean>> {

    /**
     * Operation codes that run() switches on; any other value passed to the public constructor
     * makes run() do nothing.
     */
    private static final int FLAG_SAVE_PURCHASES = 1;
    private static final int FLAG_DELETE_PURCHASE = 2;
    private static final int FLAG_QUERY_PURCHASE = 3;
    private static final int FLAG_UPDATE_PURCHASE = 4;
    private static String TAG = "PurchaseObservable";
    private int mFlag;
    private List<PurchaseBean> mList;
    private PurchaseBean mPurchaseBean;

    private String mMOrderId;
    private String mGpOrderId;
    private String mItemType;
    private String mJsonPurchaseInfo;
    private String mSignature;

    public PurchaseObservable(int flag) {
        mFlag = flag;
    }

    private PurchaseObservable(int flag,
				       List<PurchaseBean> list) {
        mFlag = flag;
        mList = list;
    }

    private PurchaseObservable(int flag,
				       PurchaseBean bean) {
        mFlag = flag;
        mPurchaseBean = bean;
    }

    private PurchaseObservable(int flag,
			       String mOrderId,
			       String gpOrderId,
			       String itemType,
			       String jsonPurchaseInfo,
			       String signature) {
        mFlag = flag;
        mMOrderId = mOrderId;
        mGpOrderId = gpOrderId;
        mItemType = itemType;
        mJsonPurchaseInfo = jsonPurchaseInfo;
        mSignature = signature;
    }

    public static PurchaseObservable queryPurchase() {
        return new PurchaseObservable(FLAG_QUERY_PURCHASE);
    }

    public static PurchaseObservable deletePurchase(List<PurchaseBean> list) {
        return new PurchaseObservable(FLAG_DELETE_PURCHASE, list);
    }

    public static PurchaseObservable updatePurchase(PurchaseBean updatedBean) {
        return new PurchaseObservable(FLAG_UPDATE_PURCHASE, updatedBean);
    }

    public static PurchaseObservable savePurchase(List<PurchaseBean> list) {
        return new PurchaseObservable(FLAG_SAVE_PURCHASES,
            list);
    }

    @Override
    public void run() {
        switch (mFlag) {
            case FLAG_SAVE_PURCHASES:
                Log.e(TAG, "FLAG_SAVE_PURCHASE");
                // Success is reported per bean only after the whole save returns true; a false
                // result gives a single handleFail(-1) and no per-bean callbacks.
                if(PurchaseProvider.getInstance().save(mList)) {
                    for (PurchaseBean bean : mList) {
                        handleSuccess(bean);
                    }
                }
                else {
                    handleFail(-1);
                }
                // Completion fires after success and after failure alike, so it is the last
                // callback in both branches.
                handleComplete(mList);
                break;
            case FLAG_DELETE_PURCHASE:
                if (PurchaseProvider.getInstance().delete(mList)) {
                    for (PurchaseBean bean : mList) {
                        handleSuccess(bean);
                    }
                }
                else {
                    handleFail(-1);
                }
                handleComplete(mList);
                break;
            case FLAG_QUERY_PURCHASE:
                Log.e(TAG, "FLAG_QUERY_PURCHASE");
                // The provider returns an empty list when there are no rows and null when the read
                // throws, so completion may carry null.
                handleComplete(PurchaseProvider.getInstance().query());
                break;
            case FLAG_UPDATE_PURCHASE:
                if (PurchaseProvider.getInstance().update(mPurchaseBean)) {
                    handleSuccess(mPurchaseBean);
                }
                else {
                    handleFail(-1);
                }
                // Update completes with null rather than the bean; the bean reaches listeners only
                // through handleSuccess.
                handleComplete(null);
                break;
            default:
                break;
        }
    }
}
