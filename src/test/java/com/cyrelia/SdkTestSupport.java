package com.cyrelia;

import android.Manifest;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.cyrelia.common.api.SqResultListener;
import com.cyrelia.platform37.Platform;
import com.cyrelia.platform37.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import platformserver.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test plumbing: the server replacement on a free port with the proxy setting pointing the
 * app at it, the singletons that Robolectric keeps between tests put back to their first state, a
 * game activity, and waiting on the paused main looper while requests answer.
 */
public final class SdkTestSupport {
    /** Singletons whose instance field is named sInstance. */
    private static final String[] SINGLETONS = {
            "com.cyrelia.platform37.Platform",
            "com.cyrelia.common.data.external.SqSdkCommonDataRam",
            "com.cyrelia.common.data.external.SqExternalFileManager",
            "com.cyrelia.common.util.SqPermissionHelper",
            "com.cyrelia.common.ui.dialog.LoadingDialogManager",
            "com.cyrelia.common.database.provider.PurchaseProvider",
            "com.cyrelia.google.database.provider.PurchaseProvider",
            "com.cyrelia.function.floatview.SqFloatViewManager",
            "com.cyrelia.official.function.floatview.SqFloatViewManager",
            "com.cyrelia.official.function.statistics.event.reporter.EventReporter",
            "com.cyrelia.official.function.statistics.event.reporter.RoleLevelEventReporter",
            "com.cyrelia.official.function.statistics.event.reporter.RetentionEventReporter",
            "com.cyrelia.function.statistics.appsflyer.AppsFlyerHelper",
            "com.cyrelia.function.statistics.event.AppsFlyer",
            "com.cyrelia.function.statistics.event.Facebook",
            "com.cyrelia.function.statistics.event.Firebase",
    };

    private SdkTestSupport() {
    }

    /** The game's activity: hands permission results on, as a game does. */
    public static class GameActivity extends AppCompatActivity {
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            Platform.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /** Keeps each (code, result, bundle) the SDK hands the game. */
    public static class Results implements SqResultListener {
        public final List<Object[]> all = new ArrayList<>();

        @Override
        public void onResult(int code, int resultCode, Bundle bundle) {
            all.add(new Object[]{code, resultCode, bundle});
        }

        /** The last result for this code, or null. */
        public Object[] last(int code) {
            for (int i = all.size() - 1; i >= 0; i--) {
                if ((int) all.get(i)[0] == code) {
                    return all.get(i);
                }
            }
            return null;
        }
    }

    /**
     * A new install (singletons reset, no account files) and a server replacement that the app
     * reaches through the proxy setting.
     */
    public static PlatformServer startServer() throws Exception {
        reset();
        // The account files' paths are fixed once per class loader, so a file of an earlier test
        // is still there: a new install has none.
        for (String bean : new String[]{"com.cyrelia.common.data.disk.account.AccountHistoryBean",
                "com.cyrelia.common.data.disk.account.CustomInfoBean"}) {
            Field file = Class.forName(bean).getDeclaredField("FILE");
            file.setAccessible(true);
            new File((String) file.get(null)).delete();
        }
        PlatformServer server = new PlatformServer();
        int port = server.start(0);
        PlatformServer.useAsProxy(port);
        return server;
    }

    /** Puts the singletons back as a new process has them; what is stored stays. */
    public static void reset() throws Exception {
        for (String name : SINGLETONS) {
            Field field = Class.forName(name).getDeclaredField("sInstance");
            field.setAccessible(true);
            field.set(null, null);
        }
        Class<?> eventHelper = Class.forName("com.cyrelia.function.statistics.event.EventHelper");
        for (Field field : eventHelper.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                field.setAccessible(true);
                if (Map.class.isAssignableFrom(field.getType()) && field.get(null) != null) {
                    ((Map<?, ?>) field.get(null)).clear();
                } else if (!field.getType().isPrimitive()) {
                    field.set(null, null);
                }
            }
        }
        Field allChannel = eventHelper.getDeclaredField("allChannel");
        allChannel.setAccessible(true);
        allChannel.set(null, false);
    }

    /** Makes the billing stand-in's purchases paid or, as it comes, unpaid: for tests alone. */
    public static void setBillingPaid(boolean paid) throws Exception {
        Field field = Class.forName("com.android.vending.billing.IInAppBillingService$Stub$InProcessService")
                .getDeclaredField("sPaid");
        field.setAccessible(true);
        field.set(null, paid);
    }

    /** A game activity with the storage permission already granted. */
    public static GameActivity startGame() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    /** Platform.init on a new game activity; waits for the init result (the splash included). */
    public static GameActivity initGame(Results results) {
        GameActivity activity = startGame();
        Platform.getInstance().init(activity, "test_app_key", results);
        waitFor(() -> results.last(0) != null);
        return activity;
    }

    /** Taps the view on the dialog showing on top once it holds it. */
    public static void tapOnDialog(int id) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** A new player logs in with quick start on the login dialog; waits for the game's login result. */
    public static void quickStartLogin(Results results) {
        int before = results.all.size();
        Platform.getInstance().login();
        tapOnDialog(R.id.sy37_btn_quick_start);
        waitFor(() -> results.all.size() > before && results.last(1) != null);
        assertEquals(0, results.last(1)[1]);
    }

    /** Runs the main looper (its clock moving on) until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets pending requests answer and their callbacks run when there is nothing to wait for. */
    public static void settle() {
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
    }
}
