/*
 * Drives change account and the float ball the way a game does, through Platform calls and the
 * pause, resume and destroy of the game's activity, with a local PlatformServer answering login.
 * The helpers find the login dialog by its "SqLoginDialog" tag and treat any window view of type
 * TYPE_APPLICATION_OVERLAY as a ball. The tests assert on these only after polling until they
 * settle. Tests that need a ball grant overlay permission through ShadowSettings before logging
 * in. Foreground or background is faked by replacing ActivityManager's process list.
 */
package com.cyrelia.official.function.floatview;

import android.app.ActivityManager;
import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cyrelia.SdkTestSupport;
import com.cyrelia.SdkTestSupport.GameActivity;
import com.cyrelia.SdkTestSupport.Results;
import com.cyrelia.function.floatview.SqPopItemView;
import com.cyrelia.function.login.fragment.AccountLoginFragment;
import com.cyrelia.platform37.Platform;
import com.cyrelia.platform37.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import platformserver.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Change account and the float ball, as a game drives them through Platform and its activity's lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class FloatAndChangeAccountTest {
    private PlatformServer mServer;
    /**
     * One Results for the whole test, because initGame and the quick-start login helper both
     * report into it.
     */
    private final Results mResults = new Results();
    private GameActivity mGame;

    @Before
    public void setUp() throws Exception {
        mServer = SdkTestSupport.startServer();
        // Every test starts from an initialized game whose activity is mGame.
        mGame = SdkTestSupport.initGame(mResults);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private DialogFragment loginDialog() {
        return (DialogFragment) mGame.getSupportFragmentManager().findFragmentByTag("SqLoginDialog");
    }

    /** Quick start on the login dialog's main page; waits for the dialog to close. */
    private void login() {
        SdkTestSupport.quickStartLogin(mResults);
        // The fragment disappears once login has finished and dismissed the dialog, so later
        // checks see the logged-in state.
        SdkTestSupport.waitFor(() -> loginDialog() == null);
    }

    /** The windows drawn over other apps: the ball. */
    private static List<View> balls() {
        List<View> balls = new ArrayList<>();
        // Walks every window view in the process, dialogs included; only overlay-typed windows
        // count, so the login dialog is never taken for a ball.
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                balls.add(view);
            }
        }
        return balls;
    }

    /** Change account's result: no ball, the login dialog again on its account page. */
    private void assertAccountPageWithoutBall() {
        // The dialog comes back asynchronously, so this polls until it is added and its content
        // container holds an AccountLoginFragment, and only then checks that it shows.
        SdkTestSupport.waitFor(() -> loginDialog() != null && loginDialog().isAdded()
                && loginDialog().getChildFragmentManager().findFragmentById(R.id.content) instanceof AccountLoginFragment);
        assertTrue(loginDialog().getDialog().isShowing());
        assertEquals(Collections.emptyList(), balls());
    }

    @Test
    public void changeAccountAfterLoginRemovesTheBallAndOpensTheAccountPage() {
        // Before any login, change account opens no dialog.
        Platform.getInstance().changeAccount();
        SdkTestSupport.settle();
        assertNull(loginDialog());

        // Overlay permission is granted before login, so the login puts up exactly one ball.
        ShadowSettings.setCanDrawOverlays(true);
        login();
        assertEquals(1, balls().size());
        Platform.getInstance().changeAccount();
        assertAccountPageWithoutBall();

        // Once the game's activity is destroyed, its login manager takes no more events.
        Object manager = ReflectionHelpers.getField(ReflectionHelpers.getField(Platform.getInstance(), "mChannel"), "mSqLoginManager");
        assertTrue(EventBus.getDefault().isRegistered(manager));
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(mGame);
        assertFalse(EventBus.getDefault().isRegistered(manager));
    }

    /** A ball resting at either edge, of either generation, shows its half-hidden image. */
    @Test
    public void aBallAtTheScreenEdgeShowsItsHalfHiddenImage() {
        ShadowSettings.setCanDrawOverlays(true);
        login();
        // A second ball of the com.cyrelia.function.floatview class, placed on the right edge,
        // next to the manager's own SqNormalFloatView from this package; together they make the
        // two overlay windows.
        com.cyrelia.function.floatview.SqNormalFloatView older = new com.cyrelia.function.floatview.SqNormalFloatView(mGame);
        older.showOnRight();
        older.showHideWeltView();
        ((SqNormalFloatView) ReflectionHelpers.getField(SqFloatViewManager.getInstance(), "mSqFloatView")).showHideWeltView();
        assertEquals(2, balls().size());
        for (View ball : balls()) {
            // The first child of each ball is its image view; a null drawable would mean no edge
            // image was set.
            assertNotNull(((ImageView) ((ViewGroup) ball).getChildAt(0)).getDrawable());
        }
    }

    /** The menu item on the ball whose text is the given string. */
    private static View menuItem(int text) {
        // Resolves the string resource to text, then searches every window for views showing it.
        String wanted = RuntimeEnvironment.getApplication().getString(text);
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            ArrayList<View> found = new ArrayList<>();
            window.findViewsWithText(found, wanted, View.FIND_VIEWS_WITH_TEXT);
            for (View view : found) {
                // Only a shown view whose parent is an SqPopItemView counts, and that parent is
                // returned as the clickable item; null when no window has one.
                if (view.isShown() && view.getParent() instanceof SqPopItemView) {
                    return (View) view.getParent();
                }
            }
        }
        return null;
    }

    private void setForeground(boolean foreground) {
        // Replaces the shadow ActivityManager's running processes with a single entry for this
        // app's pid, marked foreground or cached.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                mGame.getPackageName(), android.os.Process.myPid(), null);
        process.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) mGame.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    @Test
    public void ballNeedsOverlayPermissionGoesInBackgroundAndItsMenuChangesAccount() {
        login();
        SdkTestSupport.settle();
        // Without overlay permission, login shows no ball.
        assertEquals(Collections.emptyList(), balls());

        // The user grants the permission in the settings and comes back to the game.
        ShadowSettings.setCanDrawOverlays(true);
        // Pause followed by resume mimics coming back from settings; the ball appears once the
        // permission is granted and the activity resumes.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(mGame);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(mGame);
        SdkTestSupport.waitFor(() -> balls().size() == 1);

        // Cached and paused, the ball is removed; foreground and resumed again, it comes back.
        setForeground(false);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(mGame);
        SdkTestSupport.waitFor(() -> balls().isEmpty());
        setForeground(true);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(mGame);
        SdkTestSupport.waitFor(() -> balls().size() == 1);

        // A click on the ball opens its menu. The change-account item there leads to the same
        // account page as Platform.changeAccount, after which the item is no longer shown.
        balls().get(0).performClick();
        SdkTestSupport.settle();
        View changeAccount = menuItem(R.string.str_sy37_float_change_account);
        changeAccount.performClick();
        assertAccountPageWithoutBall();
        assertNull(menuItem(R.string.str_sy37_float_change_account));
    }
}
