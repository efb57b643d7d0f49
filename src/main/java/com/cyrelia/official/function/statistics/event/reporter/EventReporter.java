/*
 * Single entry point for event reporting: the role and pay reporters are fields of the one
 * instance, and the role-level reporter comes from its own singleton on each call. init passes
 * EventHelper a callback that reports retention.
 */
package com.cyrelia.official.function.statistics.event.reporter;

import android.content.Context;

import com.cyrelia.function.statistics.event.EventHelper;

/**
 * 事件上报入口：持有角色、付费和等级事件的上报者。
 */
public class EventReporter {
    private static volatile EventReporter sInstance;
    private final RoleEventReporter mRoleEventReporter = new RoleEventReporter();
    private final PayReporter mPayReporter = new PayReporter();

    private EventReporter() {
    }

    public static EventReporter getInstance() {
        // Double-checked locking: the lock is taken only while no instance exists, and volatile
        // keeps other threads from seeing a half-built one.
        if (sInstance == null) {
            synchronized (EventReporter.class) {
                if (sInstance == null) {
                    sInstance = new EventReporter();
                }
            }
        }
        return sInstance;
    }

    /**
     * 初始化各上报渠道并下载事件配置，配置返回后（成功或失败）上报留存。
     */
    public void init(Context context) {
        EventHelper.initReporter(context, new Runnable() {
            @Override
            public void run() {
                RetentionEventReporter.getInstance().reportRetention();
            }
        });
    }

    public RoleEventReporter getRoleEventReporter() {
        return mRoleEventReporter;
    }

    public PayReporter getPayReporter() {
        return mPayReporter;
    }

    public RoleLevelEventReporter getRoleLevelReporter() {
        return RoleLevelEventReporter.getInstance();
    }
}
