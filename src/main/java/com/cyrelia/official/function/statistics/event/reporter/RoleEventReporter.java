/*
 * Reports login and role creation as single EventHelper events with no extra content; it holds no
 * state, so any instance reports the same.
 */
package com.cyrelia.official.function.statistics.event.reporter;

import com.cyrelia.function.statistics.event.EventHelper;
import com.cyrelia.function.statistics.event.IReporter;

/**
 * 角色相关事件上报：登录、创建角色。
 */
public class RoleEventReporter {

    /**
     * 上报登录完成
     */
    public void reportLogin() {
        EventHelper.report(IReporter.EVENT_LOGIN);
    }

    /**
     * 上报创建角色
     */
    public void reportCreateRole() {
        EventHelper.report(IReporter.EVENT_CREATE_ROLE);
    }
}
