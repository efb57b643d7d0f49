/*
 * Builds and posts two Google Play payment requests. One sends a purchase token with its uuid,
 * price and currency to verify and deliver an order. The other starts a payment for an order id
 * with device, game and user fields. Both reply through the caller's HttpCallBack.
 */
package com.cyrelia.google.api;

import android.content.Context;

import com.sq.sdk.tool.util.SQContextWrapper;
import com.sq.sdk.tool.util.SqDeviceUtil;
import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.data.bean.SqWanConfigBean;
import com.cyrelia.common.data.disk.DeviceInfo;
import com.cyrelia.common.data.disk.SpUserInfo;
import com.cyrelia.common.data.external.SqSdkCommonDataRam;
import com.cyrelia.common.net.UrlSqPlatform;
import com.cyrelia.common.net.base.FormRequestBuilder;
import com.cyrelia.common.net.HttpCallBack;
import com.cyrelia.common.net.Response;
import com.cyrelia.common.net.SqRequestBean;

public class GooglePayHttpUtil {
    /**
     * 补偿请求
     */
    public static void vertifyAndDiliver(Context context, String sqOrderId, String uuid, String price,String currencyCode, String token, HttpCallBack callBack) {
        SqLogUtil.i("vertifyAndDiliver");
        // The order id goes on the end of the verify URL instead of into a parameter, and the
        // purchase token travels as "verify".
        SqRequestBean.builder()
        .addParam("verify", token)
        .addParam("uuid", uuid)
        .addParam("money", price)
        .addParam("currency", currencyCode)
        .build().post(UrlSqPlatform.URL_VERTIFY_PAY + sqOrderId, callBack);
    }

    public static void sPay(Context context, String sOrderId, HttpCallBack callBack) {
        SqLogUtil.i("s pay start");
        // The user info and the config must already be loaded; a null from either getter throws
        // NullPointerException when their fields are read below.
        SpUserInfo info = SqSdkCommonDataRam.getInstance().getUserInfo();
        // Seconds since the epoch as text, for example 1234567 ms gives 1234 and the string
        // "1234".
        String time = System.currentTimeMillis() / 1000 + "";
        SqWanConfigBean sqWanConfigBean = SqSdkCommonDataRam.getInstance().getSqWanConfig();
        FormRequestBuilder<Response> builder = SqRequestBean.builder();
        // Common parameters are turned off, so the request carries only the fields added below,
        // including the stored login token and the order id as "moid".
        builder.useCommonParams(false);
        builder
                .addParam("pid", sqWanConfigBean.getPartner())
                .addParam("gid", sqWanConfigBean.getGameId())
                .addParam("dev", DeviceInfo.getDev())
                .addParam("os",  "1")
                .addParam("time", time)
                .addParam("timezone", SqDeviceUtil.getCurrentTimeZone())
                .addParam("country", SqDeviceUtil.getCountry(SQContextWrapper.getApplicationContext()))
                .addParam("token", info.getToken())
                .addParam("locale", SqDeviceUtil.getLocalLanguage(context))
                .addParam("moid", sOrderId)
                .addParam("pway", "googlepay")
                .build().post(UrlSqPlatform.URL_S_ORDER, callBack);
    }
}
