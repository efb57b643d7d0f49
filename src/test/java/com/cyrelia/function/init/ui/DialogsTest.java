/*
 * Shows PrivacyDialog, NoticeDialog and ContactCustomerDialog on a game activity created by
 * SdkTestSupport, with the local PlatformServer running. Native graphics mode gives real text
 * measurement. With that, the privacy terms at font scale 2 in landscape split across several
 * ReadViewSwitcher pages, which the test walks forward and back with the page buttons. The notice
 * test first logs in and reports a role, because the notice URL carries the user id, token, server
 * and role; it also checks how back moves through the WebView history. The contact test checks
 * that its description TextView is tall enough for all of its laid-out lines.
 */
package com.cyrelia.function.init.ui;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyrelia.SdkTestSupport;
import com.cyrelia.SdkTestSupport.GameActivity;
import com.cyrelia.SdkTestSupport.Results;
import com.cyrelia.common.data.bean.RoleInfoBean;
import com.cyrelia.common.data.disk.SpUserInfo;
import com.cyrelia.common.data.external.SqSdkCommonDataRam;
import com.cyrelia.common.net.UrlSqPlatform;
import com.cyrelia.common.ui.widget.ReadViewSwitcher;
import com.cyrelia.function.login.dialog.ContactCustomerDialog;
import com.cyrelia.platform37.Platform;
import com.cyrelia.platform37.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import platformserver.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dialogs the SDK offers games, on a game activity after init. Real text measuring for the pages. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private PlatformServer mServer;
    /**
     * Collects the SDK's callbacks for the game; the notice test needs it for the quick-start
     * login.
     */
    private final Results mResults = new Results();
    /**
     * Created inside each test rather than in setUp, because the privacy test must change the font
     * scale before the activity exists.
     */
    private GameActivity mGame;

    @Before
    public void setUp() throws Exception {
        mServer = SdkTestSupport.startServer();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /**
     * Each page of the switcher is a TextView, and the current view is the page on screen.
     */
    private static CharSequence shownPage(ReadViewSwitcher pages) {
        return ((TextView) pages.getCurrentView()).getText();
    }

    @Test
    @Config(qualifiers = "land")
    public void privacyDialogInLandscapePagesThroughTheTermsAndAgreeCallsBack() {
        // A large font, as a user may set it: the server's terms take more than one page.
        RuntimeEnvironment.setFontScale(2f);
        // Comes after setFontScale, so the activity and its dialog are laid out with the larger
        // font.
        mGame = SdkTestSupport.initGame(mResults);
        // A one-element array, because the lambda cannot assign to a local variable.
        boolean[] agreed = {false};
        PrivacyDialog dialog = PrivacyDialog.show(mGame, UrlSqPlatform.UAGREE, () -> agreed[0] = true);
        // The terms are fetched from the server, so the test waits for the dialog to show, then
        // settles so the pagination can finish.
        SdkTestSupport.waitFor(dialog::isShowing);
        SdkTestSupport.settle();
        ReadViewSwitcher pages = dialog.findViewById(R.id.read_view_switcher);
        View previous = dialog.findViewById(R.id.pre_page);
        View next = dialog.findViewById(R.id.next_page);
        String first = shownPage(pages).toString();
        assertTrue(first.startsWith("Terms of service"));
        // On the first page the previous button is GONE rather than merely disabled.
        assertEquals(View.GONE, previous.getVisibility());

        // Every page once, in order, none empty; the last ends the text.
        StringBuilder text = new StringBuilder(first);
        // The loop stops when next hides on the last page, or after nine clicks, so a pager that
        // never hides next cannot keep the test running.
        for (int page = 1; page < 10 && next.getVisibility() == View.VISIBLE; page++) {
            next.performClick();
            SdkTestSupport.settle();
            assertTrue(shownPage(pages).toString().trim().length() > 0);
            text.append(shownPage(pages));
        }
        // More than one page was shown, and the pages put together end with the terms' final line.
        assertTrue(text.length() > first.length());
        assertTrue(text.toString().endsWith("3. Play fair.\n"));
        assertEquals(View.VISIBLE, previous.getVisibility());
        // Walking back under the same bound must land on text identical to the first page, with
        // next visible again.
        for (int page = 1; page < 10 && previous.getVisibility() == View.VISIBLE; page++) {
            previous.performClick();
            SdkTestSupport.settle();
        }
        assertEquals(first, shownPage(pages).toString());
        assertEquals(View.VISIBLE, next.getVisibility());

        // Sure both dismisses the dialog and runs the agree callback.
        dialog.findViewById(R.id.sure).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(agreed[0]);

        // Terms that cannot be downloaded: the dialog still shows, and agree still calls back.
        boolean[] agreedUnread = {false};
        // This path does not exist on the server, so no terms arrive; the dialog must show anyway
        // and sure must still call back.
        PrivacyDialog unread = PrivacyDialog.show(mGame, "https://" + UrlSqPlatform.host + "/terms/missing.html",
                () -> agreedUnread[0] = true);
        SdkTestSupport.waitFor(unread::isShowing);
        unread.findViewById(R.id.sure).performClick();
        assertTrue(agreedUnread[0]);
    }

    @Test
    public void noticeLoadsTheUrlWithTheUsersParametersAndBackStepsThroughItsPages() {
        mGame = SdkTestSupport.initGame(mResults);
        // The quick-start login supplies the user id and token that the notice URL appends.
        SdkTestSupport.quickStartLogin(mResults);
        // The server id contains a space, which checks the encoding: "S 1" must appear as S%201 in
        // the loaded URL.
        Platform.getInstance().reportRoleInfo(new RoleInfoBean().setServerId("S 1").setRoleId("7"), 2);
        // Waits until the server has recorded the role, so the report is complete before the
        // dialog reads the role.
        SdkTestSupport.waitFor(() -> mServer.roles.size() == 1);

        String page = "http://support-portal.example/huodong/notice.html";
        NoticeDialog dialog = NoticeDialog.show(mGame, "News", page, true);
        assertEquals("News", ((TextView) dialog.findViewById(R.id.tv_notice_title)).getText().toString());
        WebView web = dialog.findViewById(R.id.webview_notice);
        SpUserInfo user = SqSdkCommonDataRam.getInstance().getUserInfo();
        assertTrue(!user.getUserId().isEmpty() && !user.getToken().isEmpty());
        // The expected URL is the page, then ?uid=, &token=, &server=S%201 and &role=7, in that
        // order.
        assertEquals(page + "?uid=" + user.getUserId() + "&token=" + user.getToken() + "&server=S%201&role=7",
                shadowOf(web).getLastLoadedUrl());

        // The user follows a link on the page: back returns to the notice, then closes the dialog.
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory(page + "?more");
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
    }

    /** The contact dialog's description shows all its laid-out lines. */
    @Test
    public void contactCustomerDialogShowsItsWholeDescription() {
        ContactCustomerDialog dialog = new ContactCustomerDialog();
        dialog.show(SdkTestSupport.startGame().getSupportFragmentManager(), "contact");
        SdkTestSupport.settle();
        // The description is taken to be the second child of the dialog's root view.
        TextView description = (TextView) ((ViewGroup) dialog.getView()).getChildAt(1);
        // If the layout is no taller than the view, then none of the text's lines is cut off.
        assertTrue(description.getLayout().getHeight() <= description.getHeight());
    }
}
