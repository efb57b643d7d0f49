package com.cyrelia.common.data.disk;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.sq.sdk.tool.util.SQContextWrapper;
import com.sq.sdk.tool.util.SpUtils;
import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.data.external.SqSdkCommonDataRam;

import java.util.UUID;

/**
 * Device ids that requests send. Each getter gives "" when the system refuses the value.
 */
public class DeviceInfo {

    private static final String KEY_DEV = "device_dev";

    /**
     * The "dev" id: made once per install, from the advertising id when it is known by then, else a
     * random UUID, and kept so that every later request sends the same one.
     */
    public static String getDev() {
        String dev = SpUtils.getInstance().getString("sq_prefs_sea", KEY_DEV);
        if (TextUtils.isEmpty(dev)) {
            String gaid = SqSdkCommonDataRam.getInstance().getGaidInfo().getGaid();
            dev = TextUtils.isEmpty(gaid) ? UUID.randomUUID().toString() : gaid;
            SpUtils.getInstance().putString("sq_prefs_sea", KEY_DEV, dev);
        }
        return dev;
    }

    @SuppressWarnings("deprecation")
    public static String getMac() {
        try {
            WifiManager wifiManager = (WifiManager) SQContextWrapper.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            String mac = wifiManager.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            SqLogUtil.e("getMac error: " + e);
            return "";
        }
    }

    @SuppressWarnings("deprecation")
    public static String getImei() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) SQContextWrapper.getApplicationContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String imei = telephonyManager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            SqLogUtil.e("getImei error: " + e);
            return "";
        }
    }
}
