/*
 * Reports level events for a player's role. Every levelUp call sends a level-achieved event and
 * stores the level in shared preferences. It then sends at most one of three rank events, when the
 * level equals a threshold read from EventHelper.eventConfigs. The thresholds are loaded lazily by
 * the first call that finds the config present.
 */
package com.cyrelia.official.function.statistics.event.reporter;

import android.text.TextUtils;

import com.cyrelia.function.statistics.event.EventHelper;
import com.sq.sdk.tool.util.SpUtils;
import com.sq.sdk.tool.util.SqLogUtil;

import java.util.HashMap;
import java.util.Map;

public class RoleLevelEventReporter {
    private static volatile RoleLevelEventReporter sInstance;
    /**
     * Zero means unset; a threshold becomes nonzero only when its config value is non-empty and
     * parses as an int.
     */
    private int rank59Level = 0;
    private int rank90Level = 0;
    private int rank120Level = 0;
    private boolean isInited = false;
    private final String CURRENT_LEVEL = "CURRENT_LEVEL";
    private SpUtils mSpUtils;

    private RoleLevelEventReporter() {
        mSpUtils = SpUtils.getInstance();
    }

    public static RoleLevelEventReporter getInstance() {
        if (sInstance == null) {
            synchronized (RoleLevelEventReporter.class) {
                if (sInstance == null) {
                    sInstance = new RoleLevelEventReporter();
                }
            }
        }
        return sInstance;
    }

    /**
     * 获取当前角色等级
     */
    public int getCurrentLevel() {
        // Returns the last level that levelUp stored.
        return mSpUtils.getInt("sq_prefs_sea", CURRENT_LEVEL);
    }

    /**
     * 初始化数据
     */
    private void init() {
        if (EventHelper.eventConfigs != null) {
            Map<String, String> events = EventHelper.eventConfigs.getEvents();
            // Set before parsing, so a non-numeric value throws inside the try, leaves that
            // threshold and any later ones at zero, and is never parsed again.
            isInited = true;
            try {
                String rank59Level = events.get("event_rank_1");
                if (!TextUtils.isEmpty(rank59Level)) {
                    this.rank59Level = Integer.valueOf(rank59Level);
                }
                String rank90Level = events.get("event_rank_2");
                if (!TextUtils.isEmpty(rank90Level)) {
                    this.rank90Level = Integer.valueOf(rank90Level);
                }
                String rank120Level = events.get("event_rank_3");
                if (!TextUtils.isEmpty(rank120Level)) {
                    this.rank120Level = Integer.valueOf(rank120Level);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            isInited = false;
        }
    }

    /**
     * 升级
     */
    public void levelUp(int currentLevel) {
        if (!isInited) {
            init();
        }
        EventHelper.report("event_level_achieved");
        // Stored before any threshold is matched, whether or not a rank event fires.
        mSpUtils.putInt("sq_prefs_sea", CURRENT_LEVEL, currentLevel);
        Map params = new HashMap<>();
        params.put("af_level", currentLevel + "");
        // Thresholds are checked in order, so when two are equal only the first fires. For
        // example, with event_rank_2 set to "90", levelUp(90) sends event_rank_2 with af_level
        // "90" and "90" as the third argument.
        if (rank59Level != 0 && currentLevel == rank59Level) {

            EventHelper.report("event_rank_1", params, currentLevel + "");
        } else if (rank90Level != 0 && currentLevel == rank90Level) {
            EventHelper.report("event_rank_2", params, currentLevel + "");
        } else if (rank120Level != 0 && currentLevel == rank120Level) {
            EventHelper.report("event_rank_3", params, currentLevel + "");
        } else {
            SqLogUtil.i("等级不符或没配置上报等级事件，当前等级: " + currentLevel);
        }


    }
}
