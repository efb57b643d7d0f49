/*
 * Exercises DPSAnySdkPlatformBridge the way a native game would, with a local platform server
 * acting as proxy. It loads the native library, builds a game activity that forwards activity and
 * permission results to the bridge, and then calls the bridge in a fixed order: start, login, pay,
 * role report, customer service, privacy, tracking, install data, account switch and login again.
 * After each asynchronous call, waitFor runs the looper and prints any new toast or dialog. The
 * dialog recorded there is also the one the player step clicks, so that step needs login to have
 * shown a dialog within its wait.
 */
package dps.any.sdk;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.cyrelia.common.net.UrlSqPlatform;
import com.cyrelia.platform37.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import platformserver.PlatformServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays a native game against {@link DPSAnySdkPlatformBridge}: loads the stand-in game library
 * (stubs/native, which mvn builds with stubs/native/build.sh), starts the platform server replacement and
 * calls the bridge the way a game does, printing what happens. The native callbacks print
 * themselves as "[native] ...".
 *
 * Run: mvn test -Dtest=BridgeExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BridgeExample {

    /** The game's activity: it hands activity and permission results to the bridge. */
    public static class GameActivity extends AppCompatActivity {
        /**
         * super runs first, then the bridge receives the same values.
         */
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            DPSAnySdkPlatformBridge.onActivityResult(requestCode, resultCode, data);
        }

        /**
         * super runs first, then the bridge receives the same results.
         */
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            DPSAnySdkPlatformBridge.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /** The game's render view; events queued for the GL thread run at once. */
    static class GameView extends GLSurfaceView {
        GameView(Context context) {
            super(context);
        }

        /**
         * Running the event on the calling thread, the main thread here, means no GL thread is
         * needed, and the bridge's queued work finishes before the call returns.
         */
        @Override
        public void queueEvent(Runnable event) {
            event.run();
        }
    }

    /**
     * Text last printed; the same text showing again is not printed a second time.
     */
    private String lastToast;
    /**
     * Latest dialog seen by waitFor. The quick-start click reads its button from here, so it is
     * null and that step throws if login showed no dialog in time.
     */
    private Dialog lastDialog;

    @Test
    public void play() throws Exception {
        // System.load needs an absolute path; the dps.bridge.lib property can name another
        // library.
        System.load(new File(System.getProperty("dps.bridge.lib", "target/native/libdpsbridge.so")).getAbsolutePath());
        PlatformServer server = new PlatformServer();
        int port = server.start(0);
        PlatformServer.useAsProxy(port);

        Application application = RuntimeEnvironment.getApplication();
        // Granted before the activity exists, so a check for storage permission already finds it
        // granted.
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();

        step("onCreate");
        DPSAnySdkPlatformBridge.onCreate(null, activity, activity.getIntent(), new GameView(activity));
        // Each waitFor gives the bridge's HTTP answers and delayed tasks time to arrive before the
        // next step reads state.
        waitFor(3000);

        step("sdkhasLogin -> " + DPSAnySdkPlatformBridge.sdkhasLogin());
        step("login");
        DPSAnySdkPlatformBridge.login();
        waitFor(1000);
        step("the player taps quick start");
        // Assumes that dialog's layout holds a view with this id; if it does not, findViewById
        // returns null and the click throws.
        lastDialog.findViewById(R.id.sy37_btn_quick_start).performClick();
        waitFor(2000);
        step("sdkhasLogin -> " + DPSAnySdkPlatformBridge.sdkhasLogin());

        step("payOff");
        // The current time in the order id keeps each run's order distinct.
        DPSAnySdkPlatformBridge.payOff("A" + System.currentTimeMillis(), "100 gems", "S001", "Server 1", "gems_100",
                "100000001", "Hero", "12", "6.00", "a pile of gems", "USD", "10", "extend-1");
        waitFor(3000);

        step("submitRoleInfo");
        // Both times are sent as seconds, the unit RoleInfoBean uses.
        DPSAnySdkPlatformBridge.submitRoleInfo("1", "S001", "Server 1", "Guild", "100000001", "Hero", "500",
                String.valueOf(System.currentTimeMillis() / 1000), "12", String.valueOf(System.currentTimeMillis() / 1000), "3");
        waitFor(2000);

        step("showCustom");
        DPSAnySdkPlatformBridge.showCustom(UrlSqPlatform.CUSTOMER_SERVICE_V, UrlSqPlatform.CUSTOMER_SERVICE);
        waitFor(1000);

        step("showPrivacy");
        DPSAnySdkPlatformBridge.showPrivacy();
        waitFor(2000);

        step("trackEvent");
        DPSAnySdkPlatformBridge.trackEvent("level_up", "{\"level\": 12, \"server\": \"S001\"}");

        step("setInstallData");
        Map<String, String> installData = new HashMap<>();
        installData.put("af_status", "Organic");
        installData.put("is_first_launch", "true");
        DPSAnySdkPlatformBridge.setInstallData(installData);
        // print adds no newline, so the next step's line follows straight on from this value.
        System.out.print(DPSAnySdkPlatformBridge.InstallConversionData);

        step("switchAccount");
        DPSAnySdkPlatformBridge.switchAccount();
        step("login");
        DPSAnySdkPlatformBridge.login();
        waitFor(1000);
        step("sdkhasLogin -> " + DPSAnySdkPlatformBridge.sdkhasLogin());
        server.stop();
    }

    private static void step(String what) {
        System.out.println("[game] " + what);
    }

    /** Runs the main looper for about the given time, so that HTTP callbacks and delays come through. */
    private void waitFor(long millis) throws InterruptedException {
        // Steps of 50 ms: waitFor(3000) makes 60 rounds, moving the looper clock 3 s and sleeping
        // about 3 s of real time.
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            String toast = ShadowToast.getTextOfLatestToast();
            if (toast != null && !toast.equals(lastToast)) {
                System.out.println("[toast] " + toast);
                lastToast = toast;
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Compares identity, so a new dialog of the same class still prints; "(closed)" marks
            // one already dismissed before it was seen.
            if (dialog != null && dialog != lastDialog) {
                System.out.println("[dialog] " + dialog.getClass().getName() + (dialog.isShowing() ? "" : " (closed)"));
                lastDialog = dialog;
            }
        }
    }
}
