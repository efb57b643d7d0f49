/*
 * Keeps, as one lazily created instance, the SDK state that other classes read: the parsed asset
 * configs, the app key, the platform activation, and the stored user, order and advertising id.
 * init must run before the config getters, which return null until then or when an asset cannot be
 * read. The user and order holders are made on first use and read their values from shared
 * preferences each time. The advertising id is refreshed on a background thread and read back from
 * preferences, so a reader sees it only after a refresh has completed.
 */
package com.cyrelia.common.data.external;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.sq.sdk.tool.util.SQContextWrapper;
import com.sq.sdk.tool.util.SpUtils;
import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.data.bean.MultiConfigBean;
import com.cyrelia.common.data.bean.SqInfoBean;
import com.cyrelia.common.data.bean.SqPlatformActivationBean;
import com.cyrelia.common.data.bean.SqWanConfigBean;
import com.cyrelia.common.data.disk.SpOrderBean;
import com.cyrelia.common.data.disk.SpUserInfo;
import com.cyrelia.common.data.parser.MultiConfigParser;
import com.cyrelia.common.data.parser.SqInfoParser;

/**
 * The SDK's data in memory: the asset configs, the game's app key, the platform activation, and
 * the stored user, order and advertising id.
 */
public class SqSdkCommonDataRam {

    private static SqSdkCommonDataRam sInstance;

    /**
     * Empty until setAppKey; SpUserInfo encrypts and decrypts the stored password with this key,
     * so it must be set before those calls.
     */
    private String mAppKey = "";
    private MultiConfigBean mMultiConfigBean;
    private SqWanConfigBean mSqWanConfigBean;
    private SqInfoBean mSqInfoBean;
    private SqPlatformActivationBean mActivationBean;
    private SpUserInfo mUserInfo;
    private SpOrderBean mOrderBean;
    private final GaidInfo mGaidInfo = new GaidInfo();

    private SqSdkCommonDataRam() {
    }

    public static SqSdkCommonDataRam getInstance() {
        if (sInstance == null) {
            sInstance = new SqSdkCommonDataRam();
        }
        return sInstance;
    }

    /**
     * Reads the assets "multiconfig" and "37wan_info". A missing one leaves its beans null.
     */
    public void init() {
        mMultiConfigBean = new MultiConfigParser().parse();
        // Derived only from a parsed multiconfig; without one it stays null as well.
        mSqWanConfigBean = mMultiConfigBean == null ? null : new SqWanConfigBean(mMultiConfigBean);
        mSqInfoBean = new SqInfoParser().parse();
    }

    public void setAppKey(String appKey) {
        mAppKey = appKey;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public MultiConfigBean getMultiConfig() {
        return mMultiConfigBean;
    }

    public SqWanConfigBean getSqWanConfig() {
        return mSqWanConfigBean;
    }

    public SqInfoBean getSqInfo() {
        return mSqInfoBean;
    }

    public void saveActivationBean(SqPlatformActivationBean activationBean) {
        mActivationBean = activationBean;
    }

    /**
     * Made on first call and reused afterwards; as SpUserInfo reads storage in every getter,
     * reusing it holds no stale data.
     */
    public SpUserInfo getUserInfo() {
        if (mUserInfo == null) {
            mUserInfo = new SpUserInfo();
        }
        return mUserInfo;
    }

    public SpOrderBean getOrderBean() {
        if (mOrderBean == null) {
            mOrderBean = new SpOrderBean();
        }
        return mOrderBean;
    }

    public GaidInfo getGaidInfo() {
        return mGaidInfo;
    }

    /**
     * The device's advertising id, kept across restarts. It is read off the main thread, because the
     * advertising id service blocks.
     */
    public static class GaidInfo {

        private static final String KEY_GAID = "gaid";

        /**
         * Reads the stored value, not the service. DeviceInfo.getDev treats an empty value as
         * missing and then falls back to a random UUID.
         */
        public String getGaid() {
            return SpUtils.getInstance().getString("sq_prefs_sea", KEY_GAID);
        }

        /**
         * Returns at once and stores the id later. If getDev runs first on a fresh install, it
         * keeps a random UUID that a later refresh does not replace.
         */
        public void refreshGaid() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String gaid = AdvertisingIdClient.getAdvertisingIdInfo(
                                SQContextWrapper.getApplicationContext()).getId();
                        // Stored only when the lookup succeeds; on failure, any earlier value
                        // stays.
                        SpUtils.getInstance().putString("sq_prefs_sea", KEY_GAID, gaid);
                        SqLogUtil.d("gaid: " + gaid);
                    } catch (Exception e) {
                        SqLogUtil.e("gaid refresh error: " + e);
                    }
                }
            }).start();
        }
    }
}
