/*
 * Collects device, app and game identifiers as strings and exposes them as a map of request
 * parameters. build fills the fields from the shared in-memory SDK data, the device utilities and
 * the current clock, and getHashMap copies each field under its short key. pid, gid and refer are
 * set only when the config held in shared data is non-null, and sversion only when the SDK info
 * is. Otherwise those entries map to null, which HashMap accepts as a value.
 */
package com.cyrelia.common.data.bean;

import android.content.Context;

import com.sq.sdk.tool.util.SqDeviceUtil;
import com.cyrelia.common.data.disk.DeviceInfo;
import com.cyrelia.common.data.external.SqSdkCommonDataRam;

import java.util.HashMap;

public class SdkActivationRequestBean {

    private String time; //时间戳(秒)
    private String mac; //Mac地址
    private String imei; //手机IMEI号
    private String refer; //渠道ID
    private String pid; //合作商ID
    private String gid; //游戏ID
    private String wpi; //屏幕宽度
    private String hpi; //屏幕高度
    private String mode; //手机型号
    private String os; //手机操作系统
    private String over;
    private String brand; //手机品牌
    private String dpgn;
    private String nwk; //网络类型 2G...
    private String dev;
    private String version; //应用版本号
    private String sversion; //SDK版本号
    private String sua;
    private String locale;


    /**
     * Each call returns a new map, so a caller can add or remove keys without touching the bean.
     * Every key is always present, with a null value for any field that build left unset.
     */
    public HashMap<String, String> getHashMap() {
        HashMap<String, String> params = new HashMap<>();
        params.put("pid", pid);
        params.put("gid", gid);
        params.put("refer", refer);
        params.put("version", version);
        params.put("time", time);
        params.put("mac", mac);
        params.put("imei", imei);
        params.put("wpi", wpi);
        params.put("hpi", hpi);
        params.put("mode", mode);
        params.put("os", os);
        params.put("over", over);
        params.put("brand", brand);
        params.put("dpgn", dpgn);
        params.put("nwk", nwk);
        params.put("sversion", sversion);
        params.put("sua", sua);
        params.put("dev", dev);
        params.put("locale", locale);
        return params;
    }

    public static SdkActivationRequestBean build(Context context) {
        SdkActivationRequestBean mRequestBean = new SdkActivationRequestBean();
        SqWanConfigBean sqWanConfigBean = SqSdkCommonDataRam.getInstance().getSqWanConfig();
        if (sqWanConfigBean != null) {
            mRequestBean.pid = sqWanConfigBean.getPartner();
            mRequestBean.gid = sqWanConfigBean.getGameId();
            mRequestBean.refer = sqWanConfigBean.getRefer();
        }
        mRequestBean.version = SqDeviceUtil.getVersionName(context);
        // Integer division drops the milliseconds before the value becomes a string, so 12345 ms
        // gives "12".
        mRequestBean.time = System.currentTimeMillis() / 1000 + "";
        mRequestBean.mac = DeviceInfo.getMac();
        mRequestBean.imei = DeviceInfo.getImei();
        mRequestBean.wpi = SqDeviceUtil.getWpixels(context) + "";
        mRequestBean.hpi = SqDeviceUtil.getHpixels(context) + "";
        mRequestBean.mode = SqDeviceUtil.getMode();
        mRequestBean.os = SqDeviceUtil.getOS();
        mRequestBean.over = SqDeviceUtil.getOver();
        mRequestBean.brand = SqDeviceUtil.getBrand();
        mRequestBean.dpgn = SqDeviceUtil.getPackageName(context);
        mRequestBean.nwk = SqDeviceUtil.getNetType(context);
        mRequestBean.dev = DeviceInfo.getDev();
        mRequestBean.locale = SqDeviceUtil.getLocalLanguage(context);
        // When no SDK info is held, sversion stays null and its map entry is null.
        if (SqSdkCommonDataRam.getInstance().getSqInfo() != null) {
            mRequestBean.sversion = SqSdkCommonDataRam.getInstance().getSqInfo().sdkVersion;
        }
        // sua is the same fixed "1" for every bean built here.
        mRequestBean.sua = "1";
        return mRequestBean;
    }
}
