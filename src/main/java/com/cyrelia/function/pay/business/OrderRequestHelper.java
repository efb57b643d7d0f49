/*
 * Places an order in two steps and picks the pay route from the first reply. saveOrderConfig
 * writes the reply of SqSdkHttpUtil.mPay into the shared SpOrderBean held by SqSdkCommonDataRam.
 * An empty knock then leads to sPay, whose paid value goes into the same bean before
 * orderListener.onOrderSuccess. A non-empty knock opens OtherPayDialog on that url, and from there
 * the page can fall back to the same sPay step or report its own result straight to payListener.
 * SqSdkPayManager.toGpPay reads the bean after onOrderSuccess, so every save has to happen before
 * that call.
 */
package com.cyrelia.function.pay.business;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.api.SqResultListener;
import com.cyrelia.common.data.bean.SqPayBean;
import com.cyrelia.common.data.disk.SpOrderBean;
import com.cyrelia.common.data.external.SqSdkCommonDataRam;
import com.cyrelia.common.net.HttpCallBack;
import com.cyrelia.common.net.Response;
import com.cyrelia.function.SqSdkHttpUtil;
import com.cyrelia.function.pay.other.OtherPayDialog;
import com.cyrelia.function.pay.other.PayJsObj;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderRequestHelper {

    /**
     * Failures before the third-party page go to orderListener.onOrderFail with a message. Results
     * from the page go to payListener as onResult(2, 0 or 1, bundle), with bundle passed through
     * as given.
     */
    public void pay(final Context c, SqPayBean payBean, final Bundle bundle, final SqResultListener payListener,
                    final OrderListener orderListener) {
        SqSdkHttpUtil.mPay(c, payBean, new HttpCallBack() {

            @Override
            public void onRequestSuccess(Response mPayResponse) {
                SqLogUtil.d(mPayResponse.getData());
                SqLogUtil.d("订单接口回调成功");
                // The reply is saved before the state is checked, so the bean's fields are
                // overwritten even when the state is non-zero. Going on needs both a successful
                // parse and state 0.
                boolean parseRet = saveOrderConfig(mPayResponse.getData());
                if (parseRet && mPayResponse.getState() == 0) {    // 成功请求订单
                    SqLogUtil.d("m层下单成功");
                    // 根据m层返回的数据判断 走什么支付方式
                    SpOrderBean spOrderBean = SqSdkCommonDataRam.getInstance().getOrderBean();
                    // optString gives "" for a missing key, so a reply without knock also takes
                    // the GP route.
                    if (TextUtils.isEmpty(spOrderBean.getKnock())) {
                        // knock 为空走GP支付
                        SqLogUtil.e("第三方支付链接为空,走GP支付，开始客户端s层下单");
                        SqSdkHttpUtil.sPay(c, new HttpCallBack() {
                            @Override
                            public void onRequestSuccess(Response sPayResponse) {
                                if (sPayResponse.getState() != 0) {     // s 层下单接口请求出错
                                    orderListener.onOrderFail("s层下单出错" + sPayResponse.getMessage());
                                } else {    // s 层下单接口正常
                                    // If the data is not JSON, the exception is only logged,
                                    // savePAID is skipped, and onOrderSuccess still runs.
                                    String paid = "";
                                    try {
                                        JSONObject obj = new JSONObject(sPayResponse.getData());
                                        paid = obj.optString("paid");
                                        SpOrderBean spOrderBean = SqSdkCommonDataRam.getInstance().getOrderBean();
                                        spOrderBean.savePAID(paid);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    SqLogUtil.d("解析返回数据: " + sPayResponse.getData());
                                    orderListener.onOrderSuccess();
                                }
                            }

                            @Override
                            public void onRequestError(String err) {
                                orderListener.onOrderFail("s层下单接口有问题" + err);
                            }
                        });

                    } else {
                        // knock 不为空走第三方支付
                        SqLogUtil.d("走第三方支付,不走订单回调Gp支付");
                        // Shows the page at knock. The proxy below receives the page's choice.
                        OtherPayDialog otherPayDialog = new OtherPayDialog(c);
                        otherPayDialog.setUrl(spOrderBean.getKnock());
                        otherPayDialog.setPayProxy(new PayJsObj.IPayInterface() {
                            @Override
                            public void toGpPay() {
                                // Same s-layer step as the empty-knock branch. The two copies must
                                // stay alike for both routes to save paid and report success the
                                // same way.
                                SqSdkHttpUtil.sPay(c, new HttpCallBack() {
                                    @Override
                                    public void onRequestSuccess(Response sPayResponse) {
                                        if (sPayResponse.getState() != 0) {     // s 层下单接口请求出错
                                            orderListener.onOrderFail("s层下单出错" + sPayResponse.getMessage());
                                        } else {    // s 层下单接口正常
                                            String paid = "";
                                            try {
                                                JSONObject obj = new JSONObject(sPayResponse.getData());
                                                paid = obj.optString("paid");
                                                SpOrderBean spOrderBean = SqSdkCommonDataRam.getInstance().getOrderBean();
                                                spOrderBean.savePAID(paid);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            SqLogUtil.d("解析返回数据: " + sPayResponse.getData());
                                            orderListener.onOrderSuccess();
                                        }
                                    }

                                    @Override
                                    public void onRequestError(String err) {
                                        orderListener.onOrderFail("s层下单接口有问题" + err);
                                    }
                                });
                            }

                            @Override
                            public void paySuccess() {
                                SqLogUtil.e("第三方支付页回调支付成功");
                                // Reported directly to payListener, so orderListener hears nothing
                                // and no GP payment follows. Here 0 marks success; in payFail
                                // below, 1 marks failure.
                                payListener.onResult(2, 0, bundle);
                            }

                            @Override
                            public void payFail(String err) {
                                SqLogUtil.e("第三方支付回调支付失败: " + (TextUtils.isEmpty(err) ? "" : err));
                                payListener.onResult(2, 1, bundle);

                            }
                        }).show();
                    }

                } else {    // m层下单失败或返回数据解析失败
                    // Also reached when saveOrderConfig fails to parse, even if the state was 0.
                    orderListener.onOrderFail("m层下单接口返回数据有问题: " + mPayResponse.getMessage());
                }
            }

            @Override
            public void onRequestError(String err) {
                // Transport error text is passed on without a prefix.
                orderListener.onOrderFail(err);
            }
        });
    }

    /**
     * 保存m层下单返回的订单数据
     *
     * @param data 接口返回数据
     * @return 是否解析保存成功
     */
    private boolean saveOrderConfig(String data) {
        // Each key is read with optString, so a missing key stores "" over the earlier value.
        // False is returned only when an exception is thrown, for example when the data does not
        // parse as a JSON object.
        try {
            SpOrderBean spOrderBean = SqSdkCommonDataRam.getInstance().getOrderBean();
            JSONObject rootObj = new JSONObject(data);
            spOrderBean.saveMOrderId(rootObj.optString("moid"));
            String uuid = rootObj.optString("uuid");
            SqLogUtil.e("UUID: " + uuid);
            spOrderBean.saveUUID(uuid);
            spOrderBean.saveOpenUrl(rootObj.optString("openUrl"));
            spOrderBean.saveKnock(rootObj.optString("knock"));
            spOrderBean.saveProductId(rootObj.optString("productId"));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * onOrderSuccess is called only after both the first order and the sPay step succeed.
     * onOrderFail's text names the failed step, except for raw transport errors from the first
     * request.
     */
    public interface OrderListener {

        /**
         * s & m
         */
        void onOrderSuccess();

        void onOrderFail(String err);
    }
}
