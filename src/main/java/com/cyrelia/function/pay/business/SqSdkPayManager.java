package com.cyrelia.function.pay.business;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.api.SqResultListener;
import com.cyrelia.common.data.bean.OrderBean;
import com.cyrelia.common.data.bean.SqPayBean;
import com.cyrelia.common.data.disk.SpOrderBean;
import com.cyrelia.common.data.external.SqSdkCommonDataRam;
import com.cyrelia.function.channel.IChannel;
import com.cyrelia.function.statistics.event.EventHelper;
import com.cyrelia.function.statistics.sdk.SdkStatisticHelper;

/**
 * Runs one purchase: it places the order through OrderRequestHelper, then has the channel pay it.
 * The channel owns the pay way, because activity results reach the pay way only through it.
 */
public class SqSdkPayManager {

    private Context mContext;
    private IChannel mChannel;

    private Bundle mBundle;

    private SqPayBean mSqPayBean;
    private SqResultListener mPayListener;

    public SqSdkPayManager(Context context, IChannel channel) {
        mContext = context;
        mChannel = channel;
    }

    /**
     * Each call replaces the stored bean, listener and bundle. Callbacks still pending from an
     * earlier call then use the newer bean and bundle.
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
        mChannel.queryInventoryAndDiliver();
    }

    /**
     * Pays the order that OrderRequestHelper just placed and saved: the channel reports the
     * result with request code 2 and mBundle.
     */
    public void toGpPay(final SqPayBean sqPayBean) {
        SpOrderBean spOrderBean = SqSdkCommonDataRam.getInstance().getOrderBean();
        OrderBean orderBean = new OrderBean(spOrderBean.getMOrderId(), spOrderBean.getProductId(),
                spOrderBean.getUUID());
        mChannel.pay(sqPayBean, orderBean, mBundle);
    }
}
