/*
 * Starts the demo MainActivity against a local PlatformServer. It checks that the application
 * picked SqChannel, that the first content child's visible buttons read in child order, and that
 * the init toast follows.
 */
package com.sq.seasdk.demo;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cyrelia.SdkTestSupport;
import com.cyrelia.SqApplication;
import com.cyrelia.official.SqChannel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import platformserver.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The demo app starts with the official channel and shows its four buttons. */
@RunWith(RobolectricTestRunner.class)
public class DemoAppTest {
    private PlatformServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = SdkTestSupport.startServer();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void demoStartsWithTheChannelAndItsButtons() {
        assertTrue(SqApplication.getInstance().getChannel() instanceof SqChannel);
        // Granted up front, so init needs no permission prompt and goes straight on to its toast.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The inflated layout's root; only its direct children are scanned, so buttons nested
        // deeper are not counted.
        ViewGroup screen = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        StringBuilder buttons = new StringBuilder();
        for (int i = 0; i < screen.getChildCount(); i++) {
            View view = screen.getChildAt(i);
            if (view instanceof Button && view.isShown()) {
                buttons.append(((Button) view).getText()).append('|');
            }
        }
        // Each visible button's text followed by '|', in child order.
        assertEquals("Login|Pay|Submit role|Change account|", buttons.toString());
        SdkTestSupport.waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());
    }
}
