package com.cyrelia.official;

import com.cyrelia.SqApplication;
import com.cyrelia.function.statistics.appsflyer.AppsFlyerHelper;

/**
 * The official build's Application: sets SqChannel as the channel Platform drives, and starts
 * AppsFlyer with the process.
 */
public class OfficialApplication extends SqApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        setChannel(new SqChannel());
        AppsFlyerHelper.getInstance().init(this);
    }
}
