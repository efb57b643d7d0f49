/*
 * Checks Platform.init against a local PlatformServer. Init's result is read from element 1 of
 * results.last(0), 0 on success and 1 on failure in these tests, and the private isInitSucc flag
 * is read by reflection. The update check depends on the server's updateVersion and updateType
 * compared with the app's own versionCode, and UpdateDialog instances are looked up among
 * Robolectric's shown dialogs. The permission test builds its own activity so it can answer the
 * storage request by hand.
 */
package com.cyrelia.platform37;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.cyrelia.SdkTestSupport;
import com.cyrelia.function.init.ui.UpdateDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import platformserver.PlatformServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Init (through SDK and platform activation) and the update check, through Platform.init. */
@RunWith(RobolectricTestRunner.class)
public class InitTest {
    private PlatformServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = SdkTestSupport.startServer();
    }

    @After
    public void tearDown() {
        // initFailsWhenActivationIsRefused stops and nulls the server itself, and tearDown then
        // skips it.
        if (mServer != null) {
            mServer.stop();
        }
    }

    private static int appVersion() throws Exception {
        // The app's own versionCode, which each test sets as, or above, the server's
        // updateVersion.
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionCode;
    }

    private static boolean updateShown() {
        // Counts only dialogs still showing, because getShownDialogs also keeps dialogs that were
        // shown and later dismissed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof UpdateDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void initSucceedsAndAnEqualVersionAsksNoUpdate() throws Exception {
        // A server version equal to the app's: init reports 0 and no update dialog appears.
        mServer.updateVersion = appVersion();
        SdkTestSupport.Results results = new SdkTestSupport.Results();
        SdkTestSupport.initGame(results);
        assertEquals(0, (int) results.last(0)[1]);
        assertTrue(ReflectionHelpers.<Boolean>getField(Platform.getInstance(), "isInitSucc"));
        assertFalse(updateShown());
    }

    @Test
    public void initFailsWhenActivationIsRefused() {
        // With the server stopped, activation gets no answer, so init reports 1 and isInitSucc
        // stays false.
        mServer.stop();
        mServer = null;
        SdkTestSupport.Results results = new SdkTestSupport.Results();
        SdkTestSupport.initGame(results);
        assertEquals(1, (int) results.last(0)[1]);
        assertFalse(ReflectionHelpers.<Boolean>getField(Platform.getInstance(), "isInitSucc"));
    }

    @Test
    public void aNewerVersionShowsTheUpdateDialogOfItsType() throws Exception {
        // One above the app's version makes the dialog show; with the server's default type, its
        // cancel button reads "Later".
        mServer.updateVersion = appVersion() + 1;
        SdkTestSupport.Results results = new SdkTestSupport.Results();
        SdkTestSupport.initGame(results);
        assertEquals(0, (int) results.last(0)[1]);
        assertTrue(updateShown());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("New version", ((TextView) dialog.findViewById(R.id.update_title)).getText().toString());
        assertEquals("Later", ((TextView) dialog.findViewById(R.id.update_cancel)).getText().toString());

        // Any type but 2 forces the update: cancel quits the game. Type 1 asks for none.
        mServer.updateType = 3;
        // reset clears the SDK state so that initGame runs init and the update check again with
        // the new type.
        SdkTestSupport.reset();
        SdkTestSupport.initGame(new SdkTestSupport.Results());
        assertEquals("Quit game", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.update_cancel)).getText().toString());
        mServer.updateType = 1;
        SdkTestSupport.reset();
        SdkTestSupport.initGame(new SdkTestSupport.Results());
        // Lets pending work run, so a dialog that shows late would be caught by the check below.
        SdkTestSupport.settle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void initAsksForStoragePermissionFailsWhenDeniedAndGoesOnOnceGranted() {
        SdkTestSupport.Results results = new SdkTestSupport.Results();
        // Built directly instead of through initGame, with storage permission not granted, so init
        // has to ask for it.
        SdkTestSupport.GameActivity activity = Robolectric.buildActivity(SdkTestSupport.GameActivity.class).setup().get();
        Platform.getInstance().init(activity, "test_app_key", results);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        String[] asked = request.requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked);
        SdkTestSupport.settle();
        // No callback yet: init is waiting for the answer to the permission request.
        assertNull(results.last(0));

        // Denied: init fails and asks no more. A game that calls init again is asked again.
        activity.onRequestPermissionsResult(1110, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(1, (int) results.last(0)[1]);
        // The same request object means no new request followed the denial.
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
        SdkTestSupport.GameActivity again = Robolectric.buildActivity(SdkTestSupport.GameActivity.class).setup().get();
        Platform.getInstance().init(again, "test_app_key", results);
        assertNotNull(shadowOf(again).getLastRequestedPermission());
        // The permission is granted in the shadow application before the result arrives, so the
        // second init continues and finally reports 0.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        again.onRequestPermissionsResult(1110, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        SdkTestSupport.waitFor(() -> (int) results.last(0)[1] == 0);
    }
}
