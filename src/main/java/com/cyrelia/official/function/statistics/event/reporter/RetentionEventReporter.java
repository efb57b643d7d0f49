/*
 * Sends retention events on later launches by counting calendar days from a first-launch time
 * saved in shared preferences. reportRetention reads lazily which of the three retention events
 * are configured in EventHelper.eventConfigs. It saves the current time on its first call. On
 * later calls it turns the saved time into a day count through getRetentionDayInterval. Day counts
 * 1, 2 and 6 send the 2-, 3- and 7-day events, each only when it is enabled.
 */
package com.cyrelia.official.function.statistics.event.reporter;

import com.cyrelia.function.statistics.event.EventHelper;
import com.sq.sdk.tool.util.SpUtils;
import com.sq.sdk.tool.util.SqLogUtil;

import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;

public class RetentionEventReporter {
    private static volatile RetentionEventReporter sInstance;
    /**
     * Each flag turns true when its key exists in the config, and nothing here ever sets it back
     * to false.
     */
    private boolean is2DayRetentionEnable = false;
    private boolean is3DayRetentionEnable = false;
    private boolean is7DayRetentionEnable = false;
    /**
     * Stays false while the config is null, so the next report call tries again; once true, later
     * changes to the config are not read.
     */
    private boolean isInited = false;
    private final String FIRST_INSTALL_TIME = "FIRST_INSTALL_TIME";
    private SpUtils mSpUtils;

    public static RetentionEventReporter getInstance() {
        if (sInstance == null) {
            synchronized (RetentionEventReporter.class) {
                if (sInstance == null) {
                    sInstance = new RetentionEventReporter();
                }
            }
        }
        return sInstance;
    }


    private RetentionEventReporter() {
        mSpUtils = SpUtils.getInstance();
    }

    private void init() {
        if (EventHelper.eventConfigs != null) {
            Map<String, String> events = EventHelper.eventConfigs.getEvents();
            // Set before the keys are read, so an exception inside the try still counts as done,
            // and any flag not yet reached stays false.
            isInited = true;
            try {
                String day2Event = events.get("2day_retention");
                // Any non-null value enables the event; the value itself is never read.
                if (day2Event != null) {
                    SqLogUtil.i("控制上报次日留存");
                    is2DayRetentionEnable = true;
                }
                String day3Event = events.get("3day_retention");
                if (day3Event != null) {
                    is3DayRetentionEnable = true;
                }
                String day7Event = events.get("7day_retention");
                if (day7Event != null) {
                    is7DayRetentionEnable = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            isInited = false;
        }
    }

    /**
     * 存储首次安装时间
     */
    private void saveFirstInstallTime() {
        mSpUtils.putLong("sq_prefs_sea", FIRST_INSTALL_TIME, System.currentTimeMillis());
    }

    /**
     * 判断是否为首次安装
     */
    private boolean isFirstInstall() {
        long firstInstallTime = mSpUtils.getLong("sq_prefs_sea", FIRST_INSTALL_TIME, 0L);
        // Zero is the default for a missing key, so only a time that was never saved counts as a
        // first install.
        return firstInstallTime == 0;
    }


    /**
     * 上报留存
     */
    public void reportRetention() {

        if (!isInited) {
            init();
        }
        if (isFirstInstall()) {
            SqLogUtil.i("首次启动，存储安装时间");
            // The first call only saves the time, so no retention event can go out on the install
            // day.
            saveFirstInstallTime();
        } else {
            SqLogUtil.i("非首次启动，走上报留存逻辑");
            int retentionDayInterval = getRetentionDayInterval();
            SqLogUtil.i("当前已安装" + retentionDayInterval + "天");
            // Nothing here records that an event was sent, so every call on a matching day reports
            // again; any other day count only logs.
            if (retentionDayInterval == 1 && is2DayRetentionEnable) {
                EventHelper.report("2day_retention");
            } else if (retentionDayInterval == 2 && is3DayRetentionEnable) {
                EventHelper.report("3day_retention");
            } else if (retentionDayInterval == 6 && is7DayRetentionEnable) {
                EventHelper.report("7day_retention");
            } else {
                SqLogUtil.i("非次留，3留，7留不上报");
            }
        }
    }

    private int getRetentionDayInterval() {
        long firstInstallTime = mSpUtils.getLong("sq_prefs_sea", FIRST_INSTALL_TIME, 0L);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getDefault());
        // The next steps move the saved time to the last millisecond of its own day in the
        // device's default time zone.
        calendar.setTimeInMillis(firstInstallTime);
        calendar.set(Calendar.HOUR_OF_DAY,23);
        calendar.set(Calendar.MINUTE,59);
        calendar.set(Calendar.SECOND,59);
        calendar.set(Calendar.MILLISECOND,999);
        long installDayEnd = calendar.getTimeInMillis();
        long currentTimeMillis = System.currentTimeMillis();
        long betweenTimeByMilliSec = currentTimeMillis - installDayEnd;
        // A call still on the install day, or with the clock set back before its end, returns 0
        // and matches no event.
        if (betweenTimeByMilliSec < 0) {
            return 0;
        }
        // For an install at 10:00 on day D the end is D 23:59:59.999. A call at 08:00 on D+1 is
        // about 8 hours later, divides to 0 and returns 1; a call at 08:00 on D+2 is about 32
        // hours later, divides to 1 and returns 2.
        int dayCount = (int) (betweenTimeByMilliSec / (24 * 60 * 60 * 1000));
        return dayCount + 1;
    }
}
