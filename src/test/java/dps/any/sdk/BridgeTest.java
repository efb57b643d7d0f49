/*
 * Drives the SDK the way a native game would, through the static DPSAnySdkPlatformBridge, with the
 * native library loaded from target/native and a local PlatformServer. System.out and System.err
 * are both teed into one buffer. The tests can then read the "[native]" callback lines as well as
 * other printed lines, such as a /sdk/freg/ reply or an exception trace. The bridge's login flags
 * and install data are static, so setUp resets them before each test, and tearDown puts the
 * original streams back.
 */
package dps.any.sdk;

import android.Manifest;
import android.app.Dialog;

import com.cyrelia.SdkTestSupport;
import com.cyrelia.function.statistics.event.EventHelper;
import com.cyrelia.platform37.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import platformserver.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A native game drives the SDK through {@link DPSAnySdkPlatformBridge}. The stand-in game
 * library prints each native callback as "[native] name(args)" through System.out, which the
 * tests read.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    /**
     * A single buffer for both streams for the whole test, so output() returns everything printed
     * since setUp.
     */
    private final ByteArrayOutputStream mOutput = new ByteArrayOutputStream();
    private PrintStream mOut;
    private PrintStream mErr;
    private PlatformServer mServer;

    @Before
    public void setUp() throws Exception {
        // Loads the library by absolute path so the bridge's native methods resolve; this has to
        // happen before any bridge call.
        System.load(new File("target/native/libdpsbridge.so").getAbsolutePath());
        mServer = SdkTestSupport.startServer();
        // isLogin and isChangeAccount are private static fields; they are set to false by
        // reflection so that a login from an earlier test does not carry over.
        for (String name : new String[]{"isLogin", "isChangeAccount"}) {
            Field field = DPSAnySdkPlatformBridge.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, false);
        }
        DPSAnySdkPlatformBridge.InstallConversionData = "";
        DPSAnySdkPlatformBridge.sessionCount = 0;
        mOut = System.out;
        mErr = System.err;
        System.setOut(tee(mOut));
        // Both streams are teed, so exceptions printed to stderr, such as the JSONException, also
        // end up in mOutput.
        System.setErr(tee(mErr));
    }

    @After
    public void tearDown() {
        System.setOut(mOut);
        System.setErr(mErr);
        mServer.stop();
    }

    @Test
    public void loginReachesTheGameWithTheServersUidAndToken() {
        startGame();
        assertFalse(DPSAnySdkPlatformBridge.sdkhasLogin());
        DPSAnySdkPlatformBridge.login();
        tap(R.id.sy37_btn_quick_start);
        SdkTestSupport.waitFor(() -> nativeCalls().size() == 1);
        // Takes the uid (digits) and the token (word characters) from a printed /sdk/freg/ line;
        // the native callback must carry exactly these values.
        Matcher answer = Pattern.compile("/sdk/freg/ .*\"uid\":\"(\\d+)\".*\"token\":\"(\\w+)\"").matcher(output());
        assertTrue(answer.find());
        assertEquals("nativeOnLoginSuccess(\"login_type_custom\", \"" + answer.group(1) + "\", \"" + answer.group(2) + "\")",
                nativeCalls().get(0));
        assertTrue(DPSAnySdkPlatformBridge.sdkhasLogin());
    }

    @Test
    public void switchAccountLogsOutAndTheNextLoginChangesAccount() {
        loggedIn();
        DPSAnySdkPlatformBridge.switchAccount();
        DPSAnySdkPlatformBridge.login();
        // Change account opens the account page, so back returns to the page with the quick-start
        // button.
        tap(R.id.sy37_tv_back); // from the account page that changeAccount opens
        tap(R.id.sy37_btn_quick_start);
        // Three native calls: the first login, the logout and the second login; the second must
        // differ from the first.
        SdkTestSupport.waitFor(() -> nativeCalls().size() == 3);
        List<String> calls = nativeCalls();
        assertEquals("nativeOnLogOutSuccess()", calls.get(1));
        assertTrue(calls.get(2), calls.get(2).startsWith("nativeOnLoginSuccess(\"login_type_custom\", "));
        assertFalse(calls.get(2).equals(calls.get(0)));
    }

    /** The game's strings become the order's numbers; unpaid billing ends in nativeOnPyOfFailture(0, ""). */
    @Test
    public void payOffParsesTheGamesNumbersIntoTheOrder() throws Exception {
        loggedIn();
        // The numbers arrive as strings and are stored parsed: role id "100000001", level "12",
        // money "6.00", which becomes 6.0, and "10".
        DPSAnySdkPlatformBridge.payOff("A1", "100 gems", "S001", "Server 1", "gems_100", "100000001", "Hero", "12",
                "6.00", "a pile of gems", "USD", "10", "extend-1");
        SdkTestSupport.waitFor(() -> nativeCalls().size() == 2);
        assertEquals("nativeOnPyOfFailture(0, \"\")", nativeCalls().get(1));
        Map<String, Map<String, String>> orders = orders();
        Map<String, String> order = orders.values().iterator().next();
        assertEquals("100000001 12 6.0 10",
                order.get("drid") + " " + order.get("drlevel") + " " + order.get("dmoney") + " " + order.get("dradio"));

        // A level of "12.5" does not parse as an integer, so payOff throws and the order count
        // stays at one.
        assertThrows(NumberFormatException.class, () -> DPSAnySdkPlatformBridge.payOff("A2", "100 gems", "S001",
                "Server 1", "gems_100", "100000001", "Hero", "12.5", "6.00", "a pile of gems", "USD", "10", "extend-1"));
        SdkTestSupport.settle();
        assertEquals(1, orders.size());
    }

    /** The event reaches each reporter the config enables, with its params; malformed params are printed and the game goes on. */
    @Test
    public void trackEventHandsJsonParamsToTheReportersAndSurvivesMalformedOnes() {
        // level_up is in the events map, and AllChannel sends it to all three reporters.
        mServer.trackConfig = "{\"AllChannel\":1,\"events\":{\"level_up\":\"1\"}}";
        startGame();
        SdkTestSupport.waitFor(() -> EventHelper.eventConfigs != null);
        DPSAnySdkPlatformBridge.trackEvent("level_up", "{\"level\": 12, \"server\": \"S001\"}");
        for (String reporter : new String[]{"AppsFlyer", "Facebook app events", "Firebase Analytics"}) {
            // The params are printed as a map whose key order is not fixed, so both orders are
            // accepted.
            assertTrue(reporter, Pattern.compile("\\[" + reporter + " stand-in] event level_up \\S*\\{(level=12, server=S001"
                    + "|server=S001, level=12)}").matcher(output()).find());
        }
        assertFalse(output().contains("JSONException"));
        // Params that are not JSON print a JSONException, but the call returns normally.
        DPSAnySdkPlatformBridge.trackEvent("level_up", "level 12");
        assertTrue(output().contains("JSONException"));
    }

    @Test
    public void onlyTheFirstInstallDataCounts() {
        // Only the first setInstallData counts; the second call, with "Organic", leaves the string
        // unchanged. The map has no click-time key, so that line prints null.
        Map<String, String> first = new HashMap<>();
        first.put("af_status", "Non-organic");
        first.put("media_source", "facebook_ads");
        first.put("install_time", "2024-05-01 10:00:00");
        first.put("is_first_launch", "true");
        DPSAnySdkPlatformBridge.setInstallData(first);
        Map<String, String> second = new HashMap<>(first);
        second.put("af_status", "Organic");
        DPSAnySdkPlatformBridge.setInstallData(second);
        assertEquals("Install Type: Non-organic\nMedia Source: facebook_ads\nInstall Time(GMT): 2024-05-01 10:00:00\n"
                + "Click Time(GMT): null\nIs First Launch: true\n", DPSAnySdkPlatformBridge.InstallConversionData);
    }

    /** The game's activity and render view handed to the bridge's onCreate; waits for init. */
    private void startGame() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BridgeExample.GameActivity activity = Robolectric.buildActivity(BridgeExample.GameActivity.class).setup().get();
        DPSAnySdkPlatformBridge.onCreate(null, activity, activity.getIntent(), new BridgeExample.GameView(activity));
        // Init counts as done when the "sqsdk" log tag shows the success message.
        SdkTestSupport.waitFor(() -> ShadowLog.getLogsForTag("sqsdk").stream().anyMatch(log -> "初始化成功".equals(log.msg)));
    }

    private void loggedIn() {
        startGame();
        DPSAnySdkPlatformBridge.login();
        tap(R.id.sy37_btn_quick_start);
        SdkTestSupport.waitFor(() -> nativeCalls().size() == 1);
    }

    /** The player taps a view of the login dialog once it shows. */
    private void tap(int id) {
        // Polls until the latest dialog is showing and contains this view, because dialogs open
        // asynchronously after the call.
        SdkTestSupport.waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null;
        });
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private List<String> nativeCalls() {
        List<String> calls = new ArrayList<>();
        // Only lines starting with the marker are kept, with the marker stripped; all other
        // printed lines are ignored.
        for (String line : output().split("\n")) {
            if (line.startsWith("[native] ")) {
                calls.add(line.substring("[native] ".length()));
            }
        }
        return calls;
    }

    private String output() {
        return mOutput.toString();
    }

    /** The server replacement keeps its m orders privately; the order a pay placed is read from there. */
    @SuppressWarnings("unchecked")
    private Map<String, Map<String, String>> orders() throws Exception {
        // mOrders is private in PlatformServer; Field.get returns the server's own map, so later
        // size checks see any new orders.
        Field field = PlatformServer.class.getDeclaredField("mOrders");
        field.setAccessible(true);
        return (Map<String, Map<String, String>>) field.get(mServer);
    }

    private PrintStream tee(PrintStream original) {
        // Autoflushing stream that writes every byte to the original stream first and then into
        // mOutput.
        return new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                original.write(b);
                mOutput.write(b);
            }

            @Override
            public void write(byte[] bytes, int offset, int length) {
                original.write(bytes, offset, length);
                mOutput.write(bytes, offset, length);
            }
        }, true);
    }
}
