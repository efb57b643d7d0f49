/*
 * Runs a Google Play in-app billing payment channel on top of IabHelper, keeping a local database
 * of purchases through PurchaseObservable so that nothing bought is lost between steps. init reads
 * the licence key from manifest metadata and starts the helper's asynchronous setup. pay gets a
 * server order and clears leftover purchases (query inventory, save, consume), then order launches
 * the purchase flow, saves and prices the new purchase, consumes it and calls deliverGoods.
 * deliverGoods sends every stored purchase to the server for verification and deletes the rows
 * that succeed. mHelper, mPaid, mUUID and mPayListener are set by earlier calls and read by later
 * callbacks, and the host Activity must forward onActivityResult for the purchase flow to finish.
 */
package com.cyrelia.google.payway.googlepay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.sq.sdk.tool.app.SqThreadHelper;
import com.sq.sdk.tool.observer.Observer;
import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.data.bean.OrderBean;
import com.cyrelia.common.data.bean.SqPayBean;
import com.cyrelia.common.net.HttpCallBack;
import com.cyrelia.common.net.Response;
import com.cyrelia.common.pay_api.BasePayWay;
import com.cyrelia.google.api.GooglePayHttpUtil;
import com.cyrelia.google.database.bean.PurchaseBean;
import com.cyrelia.google.database.observer.PurchaseObservable;
import com.cyrelia.function.statistics.sdk.SdkStatisticHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayWay extends BasePayWay {
    /**
     * Filled from the "gp_pay_key" manifest metadata by initGpPayKey before IabHelper is built;
     * stays "" if the package lookup fails, and becomes null if the app has no metadata.
     */
    private String mPublicKey = "";

    /**
     * Set in pay and read by the callbacks of order and deliverGoods, which outlive the pay call,
     * so a later pay replaces the listener that earlier chains report to.
     */
    private PayListener mPayListener;
    /**
     * Created in init and set to null in onDestroy; every billing call goes through it, so init
     * must run before pay or queryInventoryAndDiliver.
     */
    private IabHelper mHelper;

    /**
     * The Activity passed to init; order casts it back to Activity for launchPurchaseFlow.
     */
    private Context mContext;

    /**
     * Uuid of the current order, sent as the developer payload of the purchase flow and put in the
     * paySuccess JSON.
     */
    private String mUUID;
    /**
     * The "paid" value from the last successful server order; deliverGoods sends it with the
     * verification of every stored row, including rows left from earlier purchases.
     */
    private String mPaid;

    /**
     * Result of the helper's setup, set only inside the setup callback.
     */
    private boolean isSupportGooglePay = false;

    /**
     * The key must be read before the helper is constructed because IabHelper takes it in its
     * constructor; setup is asynchronous, so initListener learns success or failure only from the
     * setup callback, not when init returns.
     */
    @Override
    public void init(Activity context,
                     final InitListener initListener) {
        super.init(context, initListener);
        mContext = context;
        initGpPayKey();

        mHelper = new IabHelper(mContext, mPublicKey);
        mHelper.enableDebugLogging(true);

        SqLogUtil.d("GooglePay Set up");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {

                // A failed setup result (for example, no billing service on the device) leads to
                // initFail instead of initSuccess.
                isSupportGooglePay = result.isSuccess();
                SqLogUtil.d("设备支持GooglePay: " + isSupportGooglePay);

                if (isSupportGooglePay) {
                    initListener.initSuccess();
                } else {
                    // Setup failure sends a statistics event before reporting the failure.
                    SdkStatisticHelper.sendEvent(true, "37_order_failed");
                    initListener.initFail("设备不支持GooglePay");
                }

            }
        });
    }

    /**
     * Looks up this app's own ApplicationInfo with GET_META_DATA; a missing or empty key is only
     * logged, so init still goes on with it.
     */
    private void initGpPayKey() {
        ApplicationInfo appInfo = null;
        try {
            appInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (appInfo != null) {
            // Null metadata gives a null key rather than the "" default.
            mPublicKey = appInfo.metaData == null ? null : appInfo.metaData.getString("gp_pay_key");
            if (TextUtils.isEmpty(mPublicKey)) {
                SqLogUtil.e("请检查GooglePay的key设置");
            }
        }
    }

    /**
     * Asks the helper for the owned, unconsumed purchases and calls exactly one of saveSuccess
     * (something was stored) or noNeedSave; if the helper throws IabAsyncInProgressException,
     * neither callback runs and the chain stops here.
     */
    private void queryOrders(final OnSaveOrderListener onSaveOrderLisener) {
        SqLogUtil.d("查询未消耗订单存储到数据库");
        try {
            mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inv) {

                    // A null inventory (a failed query) is treated the same as an empty one.
                    if (inv != null) {
                        List<Purchase> list = inv.getAllPurchases();
                        if (list != null && list.size() > 0) {
                            saveOrders(inv, list, onSaveOrderLisener);
                        } else {
                            SqLogUtil.d("没有未消耗订单");
                            onSaveOrderLisener.noNeedSave();
                        }
                    } else {
                        SqLogUtil.d("没有未消耗订单");
                        onSaveOrderLisener.noNeedSave();
                    }
                }
            });
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one PurchaseBean per purchase with price and currency from the inventory's SKU
     * details, then stores them all in one asynchronous save; inv may be null (order passes null),
     * which leaves price and currency empty.
     */
    private void saveOrders(Inventory inv, List<Purchase> list,
                            final OnSaveOrderListener onSaveOrderListener) {

        List<PurchaseBean> beans = new ArrayList<>();

        for (Purchase aList : list) {
            SkuDetails detail = null;
            if (inv != null) {
                detail = inv.getSkuDetails(aList.mSku);
            }

            String price = "";
            if (detail != null) {
                // Converts micros to whole units, then rounds to 4 places half-up: 4990000 micros
                // gives 4.99, and its BigDecimal rounds to "4.9900".
                Double d = (detail.getPriceAmountMicros() / 1000000.0);

                try {
                    BigDecimal bd = new BigDecimal(d);
                    BigDecimal setScale = bd.setScale(4, BigDecimal.ROUND_HALF_UP);
                    price = setScale.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            SqLogUtil.e("price: " + price);

            String currencyCode = "";
            if (detail != null) {
                currencyCode = detail.getPriceCurrencyCode();
            }

            // A purchase without SKU details is still saved, with "" for price and currency.
            PurchaseBean bean = new PurchaseBean(price, currencyCode, aList);
            beans.add(bean);
        }

        // saveSuccess is only called from onComplete, so the next step waits until the database
        // write is reported finished; onFail ignores the failure code.
        PurchaseObservable purchaseObservable = PurchaseObservable.savePurchase(beans);
        purchaseObservable.registerObserver(new Observer<PurchaseBean, Integer, List<PurchaseBean>>() {
            @Override
            public void onSuccess(PurchaseBean data) {

            }

            @Override
            public void onFail(Integer failCode) {

            }

            @Override
            public void onComplete(List<PurchaseBean> values) {
                SqLogUtil.e("订单存储完毕，下单或者消耗订单？");
                onSaveOrderListener.saveSuccess();
            }
        }).execute();
    }

    /**
     * Consumes every purchase stored in the local database, not just the ones found by the last
     * inventory query, all in one multi-consume call. An empty table leads to consumeNull. A busy
     * helper leads to consumeFail. Otherwise consumeSuccess receives the helper's per-purchase
     * lists.
     */
    private void consumeOrders(final OnConsumeOrderListener onConsumeOrderListener) {
        SqLogUtil.e("开始消耗GP订单");
        PurchaseObservable purchaseObservable = PurchaseObservable.queryPurchase();
        purchaseObservable.registerObserver(new Observer<PurchaseBean, Integer, List<PurchaseBean>>() {
            @Override
            public void onSuccess(PurchaseBean data) {

            }

            @Override
            public void onFail(Integer failCode) {
            }

            @Override
            public void onComplete(List<PurchaseBean> values) {
                // A null list from the query is handled like an empty table.
                if (values == null || values.size() <= 0) {
                    SqLogUtil.e("没有存货需要消耗");
                    onConsumeOrderListener.consumeNull();
                    return;
                }

                // Unwraps the stored beans back to helper Purchase objects, because consumeAsync
                // takes Purchase.
                final List<Purchase> purchases = new ArrayList<>();
                for (PurchaseBean value : values) {
                    purchases.add(value.getPurchase());
                }

                // The consume call is posted to the UI thread through SqThreadHelper rather than
                // made from the database callback.
                SqThreadHelper.postRunInUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mHelper.consumeAsync(purchases, new IabHelper.OnConsumeMultiFinishedListener() {
                                @Override
                                public void onConsumeMultiFinished(List<Purchase> populationConsumePurchases, List<IabResult> populationConsumeResults) {
                                    SqLogUtil.e("发货或者调用下单");
                                    // The per-purchase IabResults are passed through unchecked;
                                    // callers here move on whatever each result says.
                                    onConsumeOrderListener.consumeSuccess(populationConsumePurchases, populationConsumeResults);
                                }
                            });
                        } catch (IabHelper.IabAsyncInProgressException e) {
                            e.printStackTrace();
                            onConsumeOrderListener.consumeFail();
                        }
                    }
                });
            }
        }).execute();
    }

    /**
     * Asks the server for an order first, then consumes any leftover purchases before starting a
     * new purchase; the consumeSuccess, consumeNull and noNeedSave paths all end in order.
     */
    @Override
    public void pay(final SqPayBean sqPayBean,
                    final OrderBean orderBean,
                    final PayListener payListener) {
        SqLogUtil.e("调用GooglePay支付");
        GooglePayHttpUtil.sPay(mContext, orderBean.getMOrderId(), new HttpCallBack() {
            @Override
            public void onRequestSuccess(final Response response) {
                // A non-zero state means the server refused the order; the listener fails before
                // any billing call is made.
                if (response.getState() != 0) {
                    payListener.payFail("s层下单出错: " + response.getMessage());
                    return;
                }

                SdkStatisticHelper.sendEvent(true, "37_order_success");
                try {
                    JSONObject obj = new JSONObject(response.getData());
                    // optString gives "" when "paid" is absent; a parse error leaves mPaid holding
                    // the value from the previous order.
                    mPaid = obj.optString("paid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                SqLogUtil.d("解析返回数据: " + response.getData());
                SdkStatisticHelper.sendEvent(true, "gp_order");

                // Stored in the field because order and deliverGoods report through mPayListener,
                // not through a parameter.
                mPayListener = payListener;
                // Leftovers are cleared first because Play billing does not let the user buy an
                // item that is still owned and unconsumed.
                queryOrders(new OnSaveOrderListener() {
                    @Override
                    public void saveSuccess() {
                        consumeOrders(new OnConsumeOrderListener() {
                            @Override
                            public void consumeSuccess(List<Purchase> populationConsumePurchases, List<IabResult> populationConsumeResults) {
                                // Ordering goes ahead even if some of the leftover consumes
                                // failed, since the results are not inspected.
                                order(sqPayBean, orderBean);
                            }

                            @Override
                            public void consumeNull() {
                                order(sqPayBean, orderBean);
                            }

                            @Override
                            public void consumeFail() {

                            }
                        });
                    }

                    @Override
                    public void noNeedSave() {
                        order(sqPayBean, orderBean);
                    }
                });

            }

            @Override
            public void onRequestError(String message) {
                payListener.payFail("s层下单出错: " + message);
            }
        });
    }

    /**
     * Starts the purchase flow with request code 10002 and mUUID as payload; its listener only
     * fires once onActivityResult passes the result to the helper. On success the purchase is
     * saved unpriced, priced from a fresh inventory query, updated in the database, consumed, and
     * then delivered.
     */
    private void order(SqPayBean sqPayBean, OrderBean orderBean) {
        SqLogUtil.e("支付时先消耗订单完成，执行下单");

        final String sku = orderBean.getProductId();
        SqLogUtil.e("sku: " + sku);
        mUUID = orderBean.getUuid();
        SqLogUtil.e("orderId: " + mUUID);

        try {
            mHelper.launchPurchaseFlow((Activity) mContext, sku,
                    10002, new IabHelper.OnIabPurchaseFinishedListener() {
                        public void onIabPurchaseFinished(IabResult result,
                                                          Purchase info) {
                            if (result.isSuccess()) {
                                SdkStatisticHelper.sendEvent(true, "gp_order_success");
                                SqLogUtil.e("Gp下单成功");

                                List<Purchase> purchases = new ArrayList<>();
                                purchases.add(info);
                                // Passing null inventory stores the new purchase with empty price
                                // and currency; the inventory query below fills them in.
                                saveOrders(null, purchases, new OnSaveOrderListener() {
                                    @Override
                                    public void saveSuccess() {
                                        final ArrayList<String> arrayList = new ArrayList<>();
                                        arrayList.add(sku);
                                        SqThreadHelper.postRunInUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    // The true flag asks for item details, limited to
                                                    // this one SKU in arrayList, so getSkuDetails(sku)
                                                    // can supply the price; null means no subscription
                                                    // SKUs.
                                                    mHelper.queryInventoryAsync(true, arrayList, null, new IabHelper.QueryInventoryFinishedListener() {
                                                        @Override
                                                        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                                                            if (inv != null) {
                                                                List<Purchase> list = inv.getAllPurchases();
                                                                if (list != null && list.size() > 0) {
                                                                    SqLogUtil.d("有未消耗订单");
                                                                    SkuDetails detail = inv.getSkuDetails(sku);
                                                                    String price = "";
                                                                    if (detail != null) {
                                                                        Double d = (detail.getPriceAmountMicros() / 1000000.0);

                                                                        try {
                                                                            BigDecimal bd = new BigDecimal(d);
                                                                            BigDecimal setScale = bd.setScale(4, BigDecimal.ROUND_HALF_UP);
                                                                            price = setScale.toString();
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    }

                                                                    SqLogUtil.e("price: " + price);

                                                                    String currencyCode = "";
                                                                    if (detail != null) {
                                                                        currencyCode = detail.getPriceCurrencyCode();
                                                                    }

                                                                    // The bean wraps info, the purchase just returned by
                                                                    // the flow, with the fresh price and currency.
                                                                    PurchaseBean bean = new PurchaseBean(price, currencyCode, info);
                                                                    // Writes the priced bean over the stored one;
                                                                    // consumption starts only from this update's
                                                                    // onSuccess.
                                                                    PurchaseObservable purchaseObservable = PurchaseObservable.updatePurchase(bean);
                                                                    purchaseObservable.registerObserver(new Observer<PurchaseBean, Integer, List<PurchaseBean>>() {
                                                                        @Override
                                                                        public void onSuccess(PurchaseBean data) {
                                                                            // consumeOrders consumes every stored row, so older
                                                                            // leftovers are consumed along with this purchase.
                                                                            consumeOrders(new OnConsumeOrderListener() {
                                                                                @Override
                                                                                public void consumeSuccess(List<Purchase> populationConsumePurchases, List<IabResult> populationConsumeResults) {
                                                                                    SqLogUtil.e("调用验证订单发货: " + info.mOriginalJson);
                                                                                    // Passing info lets deliverGoods report success or
                                                                                    // failure to mPayListener only for this purchase's
                                                                                    // row.
                                                                                    deliverGoods(info);
                                                                                }

                                                                                @Override
                                                                                public void consumeNull() {

                                                                                }

                                                                                @Override
                                                                                public void consumeFail() {
                                                                                    mPayListener.payFail("调用Gp消耗失败了");
                                                                                }
                                                                            });
                                                                        }

                                                                        @Override
                                                                        public void onFail(Integer failCode) {

                                                                        }

                                                                        @Override
                                                                        public void onComplete(List<PurchaseBean> values) {

                                                                        }
                                                                    }).execute();
                                                                } else {
                                                                    SqLogUtil.d("没有未消耗订单");
                                                                }
                                                            } else {
                                                                SqLogUtil.d("没有未消耗订单");
                                                            }
                                                        }
                                                    });
                                                } catch (IabHelper.IabAsyncInProgressException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void noNeedSave() {

                                    }
                                });
                            } else {
                                // Any non-success purchase result reports failure and leaves
                                // nothing saved.
                                SdkStatisticHelper.sendEvent(true, "gp_order_failed");
                                mPayListener.payFail("GP下单失败");
                            }
                        }
                    }, mUUID);
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the same query, save and consume chain as pay without a server order or a new purchase,
     * then verifies all stored rows; no listener is called.
     */
    @Override
    public void queryInventoryAndDiliver() {
        queryOrders(new OnSaveOrderListener() {
            @Override
            public void saveSuccess() {
                SqLogUtil.d("初始化查询订单结束，调用消耗");
                consumeOrders(new OnConsumeOrderListener() {
                    @Override
                    public void consumeSuccess(List<Purchase> populationConsumePurchases, List<IabResult> populationConsumeResults) {
                        SqLogUtil.d("初始化消耗订单完成，调用发货: " + (populationConsumePurchases == null ? "0" : populationConsumePurchases.size()));
                        // Null info means deliverGoods verifies and deletes rows but never calls
                        // mPayListener, which may not be set if pay never ran.
                        deliverGoods(null);
                    }

                    @Override
                    public void consumeNull() {
                        SqLogUtil.d("没有需要消耗的订单");
                    }

                    @Override
                    public void consumeFail() {

                    }
                });
            }

            @Override
            public void noNeedSave() {

            }
        });
    }

    /**
     * Reads every stored purchase and sends one verification request per row, all at once rather
     * than one after another. State 0 deletes the row. State 30014 also deletes it. Other states
     * and network errors keep it for the next run. Only the row whose Google order id matches info
     * reaches mPayListener.
     */
    private void deliverGoods(Purchase info) {

        PurchaseObservable purchaseObservable = PurchaseObservable.queryPurchase();
        purchaseObservable.registerObserver(new Observer<PurchaseBean, Integer, List<PurchaseBean>>() {
            @Override
            public void onSuccess(PurchaseBean data) {
            }

            @Override
            public void onFail(Integer failCode) {

            }

            @Override
            public void onComplete(List<PurchaseBean> values) {
                // An empty table ends delivery without calling any listener.
                if (values == null || values.size() <= 0) return;

                for (int i = 0; i < values.size(); i++) {
                    final PurchaseBean purchaseBean = values.get(i);
                    // The verification string carries package name, product id and purchase token
                    // taken from the stored purchase.
                    String vertify = GpVertifyUtil.generateVertifyStr(purchaseBean.getPurchase());

                    GooglePayHttpUtil.vertifyAndDiliver(mContext, mPaid,
                            purchaseBean.mUUID, purchaseBean.price, purchaseBean.currencyCode,
                            vertify, new HttpCallBack() {
                                @Override
                                public void onRequestSuccess(Response response) {
                                    SqLogUtil.d("发货状态: " + response.getMessage());
                                    // Success removes the row so the next deliverGoods does not
                                    // send it again.
                                    if (response.getState() == 0) {
                                        List<PurchaseBean> list = new ArrayList<>();
                                        list.add(purchaseBean);
                                        // The delete runs asynchronously, and paySuccess below
                                        // does not wait for it.
                                        PurchaseObservable purchaseObservable = PurchaseObservable.deletePurchase(list);
                                        purchaseObservable.registerObserver(new Observer<PurchaseBean, Integer, List<PurchaseBean>>() {
                                            @Override
                                            public void onSuccess(PurchaseBean data) {
                                                SqLogUtil.e("删除商品: " + data.toString());
                                            }

                                            @Override
                                            public void onFail(Integer failCode) {
                                                SqLogUtil.e("删除商品失败");
                                            }

                                            @Override
                                            public void onComplete(List<PurchaseBean> rowResults) {
                                                SqLogUtil.e("删除商品个数: " + (rowResults == null ? 0 : rowResults.size()));
                                            }
                                        }).execute();

                                        // With two stored rows, only the one whose gpOrderId
                                        // equals info.mOrderId produces paySuccess; the other is
                                        // deleted silently.
                                        if (info != null && info.mOrderId.equals(purchaseBean.gpOrderId)) {
                                            SdkStatisticHelper.sendEvent(true, "delivery_success");
                                            JSONObject jsonObject = new JSONObject();
                                            try {
                                                jsonObject.put("type", "google");
                                                // The uuid is the current order's mUUID, not the
                                                // row's own mUUID.
                                                jsonObject.put("uuid", mUUID);
                                                jsonObject.put("currencyCode", purchaseBean.currencyCode);
                                                jsonObject.put("price", purchaseBean.price);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            mPayListener.paySuccess(jsonObject.toString());
                                        }
                                    } else if (response.getState() == 30014) {
                                        // State 30014 deletes the row without notifying the
                                        // listener.
                                        SqLogUtil.e("该订单已经发过货了，uuid=" + purchaseBean.mUUID + "，不再处理");
                                        List<PurchaseBean> list = new ArrayList<>();
                                        list.add(purchaseBean);
                                        PurchaseObservable purchaseObservable = PurchaseObservable.deletePurchase(list);
                                        purchaseObservable.execute();
                                    } else if (info != null && info.mOrderId.equals(purchaseBean.gpOrderId)) {
                                        // Other states keep the row, so a later deliverGoods sends
                                        // it again; failure is reported only for the current
                                        // purchase.
                                        mPayListener.payFail(response.getMessage());
                                        SdkStatisticHelper.sendEvent(true, "delivery_failed");
                                    }
                                }

                                @Override
                                public void onRequestError(String message) {
                                    // A network error keeps the row and only records a statistics
                                    // event.
                                    SdkStatisticHelper.sendEvent(true, "delivery_failed");
                                }
                            });
                }
            }
        }).execute();
    }

    /**
     * Must be called from the host Activity's onActivityResult, or the purchase flow's listener
     * never fires; after onDestroy the null helper makes this a no-op.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mHelper == null)
            return;

        SqLogUtil.d("handleActivityResult");
        mHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * mHelper is cleared even when dispose throws because an async operation is running, so later
     * onActivityResult calls return early.
     */
    @Override
    public void onDestroy() {
        if (mHelper != null) {
            try {
                mHelper.dispose();
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
            }
        }
        mHelper = null;
    }

    /**
     * Callback contract of queryOrders and saveOrders: saveSuccess after purchases are stored,
     * noNeedSave when there were none to store.
     */
    private interface OnSaveOrderListener {
        void saveSuccess();

        void noNeedSave();
    }

    /**
     * Callback contract of consumeOrders: consumeSuccess with the helper's lists, consumeNull for
     * an empty table, consumeFail when the helper is busy.
     */
    private interface OnConsumeOrderListener {
        void consumeSuccess(List<Purchase> purchases, List<IabResult> results);

        void consumeNull();

        void consumeFail();
    }
}
