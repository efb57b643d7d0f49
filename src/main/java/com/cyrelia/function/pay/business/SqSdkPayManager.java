package com.cyrelia.function.pay.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.api.SqResultListener;
import com.cyrelia.common.data.bean.SqPayBean;
import com.cyrelia.function.pay.business.payway.BasePayWay;
import com.cyrelia.function.pay.business.payway.PayWayFactory;
import com.cyrelia.function.statistics.event.EventHelper;
import com.cyrelia.function.statistics.sdk.SdkStatisticHelper;

/**
 * Runs one purchase: it places the order through OrderRequestHelper, then pays through Google
 * Play. The context must be an Activity, because the pay way init casts it.
 */
public class SqSdkPayManager {

    private Context mContext;
    private BasePayWay mCurrentPayWay;

    private Bundle mBundle;

    private SqPayBean mSqPayBean;
    private SqResultListener mPayListener;

    public SqSdkPayManager(Context context) {
        mContext = context;
    }

    /**
     * Each call replaces the stored bean, listener and bundle. Callbacks still pending from an
     * earlier call then report to the newer listener with the newer bundle.
     */
    public void pay(SqPayBean sqPayBean, final SqResultListener payListener) {
        mSqPayBean = sqPayBean;
        mPayListener = payListener;
        String extend = mSqPayBean.getExtend();
        SqLogUtil.e("extend: " + extend);
        mBundle = new Bundle();
        // "dext" is always present and is never null, even when extend is empty.
        mBundle.putString("dext", TextUtils.isEmpty(extend) ? "" : extend);
        // 开始下单
        OrderRequestHelper orderRequestHelper = new OrderRequestHelper();
        orderRequestHelper.pay(mContext, mSqPayBean, mBundle, mPayListener, new OrderRequestHelper.OrderListener() {
            @Override
            public void onOrderSuccess() {
                SdkStatisticHelper.sendEvent(true, "37_order_success");
                SqLogUtil.e("调GooglePay支付");
                toGpPay(mSqPayBean);
            }

            @Override
            public void onOrderFail(String err) {
                SqLogUtil.d("下单失败: " + err);
                EventHelper.report("event_purchased_cancel");
                payListener.onResult(2, 1, mBundle);
            }
        });
    }

    public void queryInventoryAndDiliver() {
        // This uses a local pay way, so onActivityResult and onDestroy are not forwarded to it.
        final BasePayWay payWay = PayWayFactory.getInstance().getPayWay(PAYTYPE.GOOGLEPAY);
        payWay.init((Activity) mContext, new BasePayWay.InitListener() {
            @Override
            public void initSuccess() {
                payWay.queryInventoryAndDiliver();
            }

            @Override
            public void initFail(String err) {

            }
        });
    }

    public void toGpPay(final SqPayBean sqPayBean) {
        // Kept in a field so that onActivityResult and onDestroy reach it. It is null until the
        // first toGpPay, hence the null checks below.
        mCurrentPayWay = PayWayFactory.getInstance().getPayWay(PAYTYPE.GOOGLEPAY);
        mCurrentPayWay.init((Activity) mContext, new BasePayWay.InitListener() {
            @Override
            public void initSuccess() {
                mCurrentPayWay.pay(sqPayBean, new BasePayWay.PayListener() {
                    @Override
                    public void paySuccess(String sData) {
                        EventHelper.report("event_purchased");
                        mPayListener.onResult(2, 0, mBundle);
                    }

                    @Override
                    public void payFail(String err) {
                        mPayListener.onResult(2, 1, mBundle);
                    }
                });
            }

            @Override
            public void initFail(String err) {
                SdkStatisticHelper.sendEvent(true, "37_order_failed");
                SqLogUtil.e("支付方式初始化失败，失败原因: " + err);
                mPayListener.onResult(2, 1, mBundle);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mCurrentPayWay != null) {
            mCurrentPayWay.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onDestroy() {
        if (mCurrentPayWay != null) {
            mCurrentPayWay.onDestroy();
        }
    }
}
