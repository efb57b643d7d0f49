/*
 * Runs the demo MainActivity end to end against a local PlatformServer. After init, seen as a
 * toast, and a quick-start login, it checks which SDK events the server logged. It also checks
 * that the demo's role button sends a role to the server and af_level_achieved to AppsFlyer.
 * Finally, reportRoleInfo with types 0 and 2 must add roles and the create_role and entergame
 * events. Server events are compared as "event/uid" strings built from the server's shared list.
 */
package com.cyrelia.platform37;

import android.Manifest;

import com.appsflyer.AppsFlyerLib;
import com.cyrelia.SdkTestSupport;
import com.cyrelia.common.data.bean.RoleInfoBean;
import com.cyrelia.common.data.disk.SpRoleInfoBean;
import com.cyrelia.common.data.external.SqSdkCommonDataRam;
import com.sq.seasdk.demo.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import platformserver.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** After a quick-start login the demo's role button and the other role types reach the server and the reporters. */
@RunWith(RobolectricTestRunner.class)
public class RoleReportTest {
    private PlatformServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = SdkTestSupport.startServer();
        AppsFlyerLib.TRACKED_EVENTS.clear();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /** The SDK events the server got, as "event/uid". */
    private List<String> events() {
        List<String> names = new ArrayList<>();
        // Copies under the list's lock because the test polls this list while requests may still
        // be adding to it.
        synchronized (mServer.events) {
            for (Map<String, String> event : mServer.events) {
                // A missing uid would show as the text "null"; tourist_login is expected with an
                // empty one.
                names.add(event.get("event") + "/" + event.get("uid"));
            }
        }
        return names;
    }

    @Test
    public void roleButtonAndRoleTypesReachServerAndReporters() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The demo inits on create, and a shown toast is taken as the sign that init is done
        // before login starts.
        SdkTestSupport.waitFor(() -> ShadowToast.shownToastCount() > 0);
        Platform.getInstance().login();
        SdkTestSupport.tapOnDialog(R.id.sy37_btn_quick_start);
        SdkTestSupport.waitFor(() -> events().stream().anyMatch(e -> e.startsWith("login_success/")));
        String uid = SqSdkCommonDataRam.getInstance().getUserInfo().getUserId();
        // The uid must be non-empty; otherwise a bare "login_success/" would also pass the
        // contains check.
        assertTrue(events().contains("login_success/" + uid) && !uid.isEmpty());
        assertTrue(events().contains("tourist_login/"));

        // The expected "001", "59" and role name come from the demo's own role data behind this
        // button.
        activity.submitRoleInfo(null);
        SdkTestSupport.waitFor(() -> mServer.roles.size() == 1);
        Map<String, String> role = mServer.roles.get(0);
        assertEquals(uid, role.get("uid"));
        assertEquals("001", role.get("drid"));
        assertEquals("59", role.get("drlevel"));
        assertEquals("亚历山大大帝", new SpRoleInfoBean().getRoleInfoBean().getRoleName());
        assertTrue(AppsFlyerLib.TRACKED_EVENTS.contains("af_level_achieved"));

        RoleInfoBean bean = new RoleInfoBean().setServerId("s1").setRoleId("002").setRoleName("r2").setRoleLevel(1);
        // Types 0 and 2 each add one role, three in total, and between them they produce entergame
        // and create_role on the server and event_create_role on AppsFlyer.
        Platform.getInstance().reportRoleInfo(bean, 0);
        Platform.getInstance().reportRoleInfo(bean, 2);
        SdkTestSupport.waitFor(() -> mServer.roles.size() == 3 && events().contains("entergame/" + uid));
        assertTrue(events().contains("create_role/" + uid));
        assertTrue(AppsFlyerLib.TRACKED_EVENTS.contains("event_create_role"));
        assertEquals("002", mServer.roles.get(2).get("drid"));
    }
}
