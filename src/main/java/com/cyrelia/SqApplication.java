/*
 * Keeps a process-wide reference to the application and holds the channel object. Other code
 * stores the channel with setChannel and reads it back with getChannel, which logs an error when
 * none has been set yet.
 */
package com.cyrelia;

import com.sq.sdk.tool.app.BaseApp;
import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.function.channel.IChannel;

/**
 * Application
 */

public class SqApplication extends BaseApp {

    private static SqApplication sInstance;
    private IChannel mChannel;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this assignment runs, so callers must not use it before
        // onCreate.
        sInstance = this;
    }

    public static SqApplication getInstance() {
        return sInstance;
    }

    /**
     * 获取对接的渠道
     */
    public IChannel getChannel() {
        if (mChannel == null) {
            SqLogUtil.e("获取渠道时，渠道为空了");
        }
        return mChannel;
    }

    /**
     * 设置对接渠道
     *
     * @param mChannel 渠道
     */
    public void setChannel(IChannel mChannel) {
        this.mChannel = mChannel;
    }
}
