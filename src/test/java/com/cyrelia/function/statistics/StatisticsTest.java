/*
 * Checks how the statistics layer routes events against a local PlatformServer. The server's
 * track-control JSON switches events on or off, and the media_source from AppsFlyer's conversion
 * callback adds a second reporter. Role levels send rank events at the configured levels, and a
 * stored first-install time decides which retention events go out. Each test empties the three
 * static event lists the reporter classes record into, then inits the game with a config and waits
 * until EventHelper has loaded it, so each assert compares whole lists from a clean start.
 */
package com.cyrelia.function.statistics;

import android.content.SharedPreferences;

import com.appsflyer.AppsFlyerLib;
import com.cyrelia.SdkTestSupport;
import com.cyrelia.common.data.bean.RoleInfoBean;
import com.cyrelia.function.statistics.event.EventHelper;
import com.cyrelia.function.statistics.event.IReporter;
import com.cyrelia.official.function.statistics.event.reporter.RetentionEventReporter;
import com.cyrelia.platform37.Platform;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import platformserver.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** The track-control config and the media source choose the reporters; the rank-level and retention-day rules. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    /**
     * Milliseconds in one day, used to move the stored first-install time back by whole days.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private PlatformServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = SdkTestSupport.startServer();
        // These recorded-event lists are static and outlive each test, so they are cleared here;
        // otherwise assertReported would also see events from earlier tests.
        AppsFlyerLib.TRACKED_EVENTS.clear();
        AppEventsLogger.LOGGED_EVENTS.clear();
        FirebaseAnalytics.LOGGED_EVENTS.clear();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /** Inits the game with this track-control config and waits until the config is loaded. */
    private void initWith(String trackConfig) {
        mServer.trackConfig = trackConfig;
        SdkTestSupport.initGame(new SdkTestSupport.Results());
        // Waits until eventConfigs is non-null, so the reports that follow are judged by the
        // config set just above.
        SdkTestSupport.waitFor(() -> EventHelper.eventConfigs != null);
    }

    private static SharedPreferences prefs() {
        // The preferences file holding FIRST_INSTALL_TIME, which the retention test reads and
        // rewrites to move the install day.
        return RuntimeEnvironment.getApplication().getSharedPreferences("sq_prefs_sea", 0);
    }

    /**
     * Compares each reporter's whole list in order, so one extra, missing or reordered event in
     * any reporter fails the test.
     */
    private static void assertReported(List<String> appsFlyer, List<String> facebook, List<String> firebase) {
        assertEquals(appsFlyer, AppsFlyerLib.TRACKED_EVENTS);
        assertEquals(facebook, AppEventsLogger.LOGGED_EVENTS);
        assertEquals(firebase, FirebaseAnalytics.LOGGED_EVENTS);
    }

    @Test
    public void switchedOffEventReachesNoReporterAndAllChannelReachesAll() {
        // LevelAchieved is 0 and event_rank_1 is in no events map, so neither report reaches any
        // reporter. InitialCheckout is 1 and AllChannel is 1, so the checkout reaches all three
        // reporters, each under its own event name.
        initWith("{\"LevelAchieved\":0,\"InitialCheckout\":1,\"AllChannel\":1}");
        EventHelper.report(IReporter.EVENT_LEVEL_ACHIEVED);
        EventHelper.report("event_rank_1");
        assertReported(Collections.emptyList(), Collections.emptyList(), Collections.emptyList());
        EventHelper.report(IReporter.EVENT_INITIATED_CHECKOUT);
        assertReported(Arrays.asList("af_initiated_checkout"), Arrays.asList("fb_mobile_initiated_checkout"),
                Arrays.asList("begin_checkout"));
    }

    @Test
    public void mediaSourcePicksFacebookOrFirebaseAndAppsFlyerAlways() {
        // Without AllChannel and before any conversion data, only AppsFlyer receives the checkout.
        initWith("{\"InitialCheckout\":1}");
        EventHelper.report(IReporter.EVENT_INITIATED_CHECKOUT);
        assertReported(Arrays.asList("af_initiated_checkout"), Collections.emptyList(), Collections.emptyList());

        // A media_source of "Facebook Ads" adds the Facebook reporter for the next report, and
        // "googleadwords_int" then picks Firebase instead. Three reports therefore give three
        // AppsFlyer events and one for each of the other two.
        AppsFlyerLib.getInstance().conversionListener.onConversionDataSuccess(
                Collections.singletonMap("media_source", "Facebook Ads"));
        EventHelper.report(IReporter.EVENT_INITIATED_CHECKOUT);
        AppsFlyerLib.getInstance().conversionListener.onConversionDataSuccess(
                Collections.singletonMap("media_source", "googleadwords_int"));
        EventHelper.report(IReporter.EVENT_INITIATED_CHECKOUT);
        assertReported(Collections.nCopies(3, "af_initiated_checkout"), Arrays.asList("fb_mobile_initiated_checkout"),
                Arrays.asList("begin_checkout"));
    }

    @Test
    public void levelUpSendsRankEventOnlyAtConfiguredLevel() {
        // The events map ties each rank event to a level string: event_rank_1 to 59 and
        // event_rank_2 to 90.
        initWith("{\"LevelAchieved\":1,\"AllChannel\":1,\"events\":{\"event_rank_1\":\"59\",\"event_rank_2\":\"90\"}}");
        // Trace: 58 gives only af_level_achieved, 59 adds event_rank_1, and 90 adds event_rank_2,
        // which makes five events in this order.
        for (int level : new int[]{58, 59, 90}) {
            Platform.getInstance().reportRoleInfo(new RoleInfoBean().setRoleId("1").setRoleLevel(level), 1);
        }
        assertEquals(Arrays.asList("af_level_achieved", "af_level_achieved", "event_rank_1", "af_level_achieved",
                "event_rank_2"), AppsFlyerLib.TRACKED_EVENTS);
    }

    @Test
    public void retentionIsReportedOnConfiguredDaysAfterFirstLaunch() {
        // An install one day ago makes today the second day, so init reports 2day_retention and
        // not 7day_retention.
        prefs().edit().putLong("FIRST_INSTALL_TIME", System.currentTimeMillis() - DAY).commit();
        initWith("{\"AllChannel\":1,\"events\":{\"2day_retention\":\"1\",\"7day_retention\":\"1\"}}");
        assertEquals(Arrays.asList("2day_retention"), AppsFlyerLib.TRACKED_EVENTS);

        AppsFlyerLib.TRACKED_EVENTS.clear();
        RetentionEventReporter reporter = RetentionEventReporter.getInstance();
        // With no stored time, reportRetention stores the current time and reports nothing; the
        // second call, on that same first day, also reports nothing.
        prefs().edit().remove("FIRST_INSTALL_TIME").commit();
        reporter.reportRetention();
        assertNotEquals(0L, prefs().getLong("FIRST_INSTALL_TIME", 0L));
        reporter.reportRetention();
        // Two days back is the third day, which no configured event matches; six days back is the
        // seventh day, which gives 7day_retention.
        prefs().edit().putLong("FIRST_INSTALL_TIME", System.currentTimeMillis() - 2 * DAY).commit();
        reporter.reportRetention();
        assertEquals(Collections.emptyList(), AppsFlyerLib.TRACKED_EVENTS);
        prefs().edit().putLong("FIRST_INSTALL_TIME", System.currentTimeMillis() - 6 * DAY).commit();
        reporter.reportRetention();
        assertEquals(Arrays.asList("7day_retention"), AppsFlyerLib.TRACKED_EVENTS);
    }
}
