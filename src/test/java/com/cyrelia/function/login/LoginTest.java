/*
 * Drives login the way a user would. Platform.login or changeAccount opens the fragment tagged
 * "SqLoginDialog", and the fragment in its R.id.content is the page currently shown. The helpers
 * wait for a view on that page, fill in the account and password fields, and click buttons.
 * loginResult waits for a new login result and checks that the dialog has closed. restart makes
 * the SDK objects again while keeping the stored data, so the tests can check what a stored
 * account does at the next login, including when the server is stopped. The tests cover the name
 * rules, the history list, binding a quick-start account, and the fb and gp sign-ins.
 */
package com.cyrelia.function.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrelia.SdkTestSupport;
import com.cyrelia.SdkTestSupport.GameActivity;
import com.cyrelia.SdkTestSupport.Results;
import com.cyrelia.common.data.disk.SpUserInfo;
import com.cyrelia.common.data.disk.account.AccountHistoryBean;
import com.cyrelia.function.login.adapter.AccountListAdapter;
import com.cyrelia.official.function.data.disk.account.OtherLoginAccountBean;
import com.cyrelia.platform37.Platform;
import com.cyrelia.platform37.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;


import platformserver.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Login and the login dialog's pages, driven as a user through Platform.login and the dialog. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private PlatformServer mServer;
    private GameActivity mActivity;
    /**
     * Not final, because restart replaces it, so callbacks from before the restart cannot satisfy
     * later waits.
     */
    private Results mResults = new Results();

    @Before
    public void setUp() throws Exception {
        mServer = SdkTestSupport.startServer();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /** The page the login dialog shows now, or null when no dialog is up. */
    private View page() {
        // Returns null when the dialog is missing, has been removed or has no view yet; callers
        // treat null as "no dialog up".
        Fragment dialog = mActivity.getSupportFragmentManager().findFragmentByTag("SqLoginDialog");
        if (dialog == null || !dialog.isAdded() || dialog.getView() == null) {
            return null;
        }
        // The dialog swaps its pages as child fragments in R.id.content, so the current page is
        // whatever fragment sits there.
        Fragment page = dialog.getChildFragmentManager().findFragmentById(R.id.content);
        return page == null ? null : page.getView();
    }

    /** Waits for the page holding this view. */
    private View view(int id) {
        // Pages are fragment transactions that commit later, so it polls until the page exists and
        // has the view.
        SdkTestSupport.waitFor(() -> page() != null && page().findViewById(id) != null);
        return page().findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
    }

    /**
     * Both fields must be on the page that is showing; view waits for each of them.
     */
    private void fill(String name, String pwd) {
        ((EditText) view(R.id.sy37_et_account)).setText(name);
        ((EditText) view(R.id.sy37_et_pwd)).setText(pwd);
    }

    /** Waits for a new login result, then for the dialog to close. */
    private Bundle loginResult(int before) {
        // Waits for a new entry and a non-null login result, then settles so the dismissal
        // finishes; the dialog must be gone and element 1 of the result must be 0, meaning
        // success.
        SdkTestSupport.waitFor(() -> mResults.all.size() > before && mResults.last(1) != null);
        SdkTestSupport.settle();
        assertNull(page());
        assertEquals(0, (int) mResults.last(1)[1]);
        return (Bundle) mResults.last(1)[2];
    }

    /** A new start of the game: the SDK objects are made again, the stored data stays. */
    private void restart() throws Exception {
        // Results is replaced along with the SDK objects, so last(1) is null until the new login
        // answers.
        SdkTestSupport.reset();
        mResults = new Results();
        mActivity = SdkTestSupport.initGame(mResults);
    }

    /** Opens the register page from the login dialog's main page and registers the name. */
    private Bundle register(String name, String pwd) {
        // Login opens the main page; the register link leads to the page where the name is filled
        // in and submitted.
        Platform.getInstance().login();
        click(R.id.sy37_tv_register);
        fill(name, pwd);
        click(R.id.sy37_btn_register);
        // The current size is passed in, so loginResult waits for an entry added by this
        // registration.
        return loginResult(mResults.all.size());
    }

    @Test
    public void loginBeforeInitOnlyToastsThenAStoredAccountLogsInAutomatically() throws Exception {
        mActivity = SdkTestSupport.startGame();
        Platform.getInstance().init(mActivity, "test_app_key", mResults);
        // Login called right after init, before init has answered, only shows a toast: no login
        // result and no dialog follow.
        Platform.getInstance().login();
        assertEquals("Please wait, the SDK is still initialising", ShadowToast.getTextOfLatestToast());
        // last(0) is the init result; waiting for it makes sure a late login result would have
        // arrived if one had been sent.
        SdkTestSupport.waitFor(() -> mResults.last(0) != null);
        SdkTestSupport.settle();
        assertNull(mResults.last(1));
        assertNull(page());

        String uid = register("player_one", "secret1").getString("user_id");
        // After the restart, the stored account logs in without a dialog, with the same user id
        // and the stored, non-empty token.
        restart();
        Platform.getInstance().login();
        SdkTestSupport.waitFor(() -> mResults.last(1) != null);
        Bundle bundle = (Bundle) mResults.last(1)[2];
        assertEquals(0, (int) mResults.last(1)[1]);
        assertEquals("login_type_account", bundle.getString("login_type"));
        assertEquals(uid, bundle.getString("user_id"));
        assertEquals(new SpUserInfo().getToken(), bundle.getString("token"));
        assertTrue(bundle.getString("token").length() > 0);
        assertNull(page());
    }

    @Test
    public void aRegisteredNameLogsInThroughThePagesAndBadInputIsRefused() {
        mActivity = SdkTestSupport.initGame(mResults);
        Bundle registered = register("player_one", "secret1");
        assertEquals("login_type_register", registered.getString("login_type"));

        // changeAccount opens the account login page directly, so the fields can be filled without
        // any click.
        Platform.getInstance().changeAccount();
        int before = mResults.all.size();
        fill("player_one", "wrong");
        click(R.id.sy37_btn_login);
        SdkTestSupport.settle();
        assertEquals("wrong account or password", ShadowToast.getTextOfLatestToast());
        // "abc" is too short, "123456" is only digits, "bad name" has a space, and "twplayer" is
        // refused with the same message.
        for (String badName : new String[]{"abc", "123456", "twplayer", "bad name"}) {
            // Clears the toasts, so each name's assertion reads the toast it caused.
            ShadowToast.reset();
            fill(badName, "secret1");
            click(R.id.sy37_btn_login);
            assertEquals(badName, "The account name must be 4 to 20 letters, digits or _, not only digits",
                    ShadowToast.getTextOfLatestToast());
        }
        fill("player_one", "");
        click(R.id.sy37_btn_login);
        assertEquals("Please enter the password", ShadowToast.getTextOfLatestToast());
        SdkTestSupport.settle();
        // None of the refused attempts, including the wrong password, added a result.
        assertEquals(before, mResults.all.size());

        fill("player_one", "secret1");
        click(R.id.sy37_btn_login);
        Bundle bundle = loginResult(before);
        assertEquals("login_type_account", bundle.getString("login_type"));
        assertEquals(registered.getString("user_id"), bundle.getString("user_id"));
    }

    @Test
    public void aTakenNameIsRefusedAndTheHistoryListLogsBackIntoAnEarlierAccount() {
        mActivity = SdkTestSupport.initGame(mResults);
        String firstUid = register("player_one", "secret1").getString("user_id");
        Platform.getInstance().changeAccount();
        int before = mResults.all.size();
        click(R.id.sy37_tv_register);
        // Waits for the register page before filling, because the account field also exists on the
        // login page and fill would otherwise write there.
        view(R.id.sy37_btn_register);
        fill("player_one", "other");
        click(R.id.sy37_btn_register);
        SdkTestSupport.settle();
        assertEquals("this account name is taken", ShadowToast.getTextOfLatestToast());
        // The taken name gives only the toast; no result reaches the game.
        assertEquals(before, mResults.all.size());
        fill("player_two", "secret2");
        click(R.id.sy37_btn_register);
        loginResult(before);

        Platform.getInstance().changeAccount();
        // changeAccount prefills the account field with the latest account, player_two.
        assertEquals("player_two", ((EditText) view(R.id.sy37_et_account)).getText().toString());
        click(R.id.sy37_btn_history);
        ListView history = (ListView) view(R.id.sy37_lv_history);
        // The history list shows one row: the other stored account, player_one, not the current
        // one.
        SdkTestSupport.waitFor(() -> history.getChildCount() == 1);
        history.getChildAt(0).findViewById(R.id.tv_account).performClick();
        assertEquals("player_one", ((EditText) view(R.id.sy37_et_account)).getText().toString());
        click(R.id.sy37_btn_login);
        assertEquals(firstUid, loginResult(mResults.all.size()).getString("user_id"));

        // Deleting the other account from the history keeps the current one stored.
        Platform.getInstance().changeAccount();
        // The current account is now player_one, so the single row in the history is player_two.
        click(R.id.sy37_btn_history);
        ListView again = (ListView) view(R.id.sy37_lv_history);
        SdkTestSupport.waitFor(() -> again.getChildCount() == 1);
        again.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        // Deleting player_two leaves player_one stored as the only account.
        assertEquals(Arrays.asList("player_one"), AccountHistoryBean.load().getAccountList());
    }

    @Test
    public void aQuickStartAccountIsOfferedTheBindPageAndBecomesAnAccount() throws Exception {
        mActivity = SdkTestSupport.initGame(mResults);
        Platform.getInstance().login();
        // Quick start logs in at once, with login_type_custom, and no name is needed.
        click(R.id.sy37_btn_quick_start);
        Bundle custom = loginResult(0);
        assertEquals("login_type_custom", custom.getString("login_type"));

        restart();
        Platform.getInstance().login();
        // After the restart, the stored quick-start account is not logged in by itself; the bind
        // button leads to the bind page and no result has arrived yet.
        click(R.id.sy37_btn_bind_register);
        assertEquals("Bind to a new account name", ((TextView) view(R.id.sy37_tv_title)).getText().toString());
        assertNull(mResults.last(1));
        fill("bound_name", "secret2");
        click(R.id.sy37_btn_register);
        Bundle bound = loginResult(0);
        assertEquals("login_type_bind", bound.getString("login_type"));
        // Binding keeps the quick-start user id; the stored login type becomes 3 and the stored
        // name becomes the bound one.
        assertEquals(custom.getString("user_id"), bound.getString("user_id"));
        assertEquals(3, new SpUserInfo().getLoginType());
        assertEquals("bound_name", new SpUserInfo().getUserName());
    }

    @Test
    public void aStoredAccountThatCannotReachTheServerOpensTheLoginPage() throws Exception {
        mActivity = SdkTestSupport.initGame(mResults);
        register("player_one", "secret1");
        restart();
        // Stopped after restart, so the stored account's automatic login cannot reach the server.
        mServer.stop();
        Platform.getInstance().login();
        SdkTestSupport.waitFor(() -> mResults.last(1) != null);
        // The failure is reported with code 1, and the login page opens prefilled with the stored
        // name.
        assertEquals(1, (int) mResults.last(1)[1]);
        assertEquals("player_one", ((EditText) view(R.id.sy37_et_account)).getText().toString());
    }

    @Test
    public void aStoredQuickStartAccountThatCannotReachTheServerFails() throws Exception {
        mActivity = SdkTestSupport.initGame(mResults);
        SdkTestSupport.quickStartLogin(mResults);
        restart();
        mServer.stop();
        Platform.getInstance().login();
        SdkTestSupport.waitFor(() -> mResults.last(1) != null);
        // Only the failure code is checked here; unlike the named account, no page is expected to
        // open.
        assertEquals(1, (int) mResults.last(1)[1]);
    }

    /** The history keeps each name with its own password; a third-party account stays in its own list. */
    @Test
    public void storedAccountListsKeepEachAccountInItsPlace() {
        mActivity = SdkTestSupport.initGame(mResults);
        SpUserInfo user = new SpUserInfo();
        // The current account player_d, with its password, is what the adapter swaps in when
        // another entry is selected.
        user.setSqCurrentAccount("player_d");
        user.setSqCurrentPwd("secret4");
        AccountListAdapter history = new AccountListAdapter(mActivity);
        history.setData(new AccountHistoryBean(new ArrayList<>(Arrays.asList("player_a", "player_b", "player_c")),
                new ArrayList<>(Arrays.asList("secret1", "secret2", "secret1"))), user);
        // Selecting player_c, with index 2 and password secret1, puts the current account player_d
        // and its password secret4 in its place.
        history.onSelect("player_c", "secret1");
        assertEquals(Arrays.asList("player_a", "player_b", "player_d"), history.getAccountHistoryBean().getAccountList());
        // The password list changes at the same index, so each name stays paired with its own
        // password.
        assertEquals(Arrays.asList("secret1", "secret2", "secret4"), history.getAccountHistoryBean().getPwdList());

        OtherLoginAccountBean.saveFbAccount("fb_1");
        // An fb account is stored in the fb list only: fb_1 is no longer new for fb, but is still
        // new for gp.
        assertFalse(OtherLoginAccountBean.isNewFbAccount("fb_1"));
        assertTrue(OtherLoginAccountBean.isNewGpAccount("fb_1"));
    }

    @Test
    public void facebookAndGoogleSignInsLogInOnThePlatformAndGoogleLogsInAgainByItself() throws Exception {
        mActivity = SdkTestSupport.initGame(mResults);
        Platform.getInstance().login();
        // The fb button logs in with login_type_fb, and the stored login type becomes 1.
        click(R.id.sy37_btn_fb_login);
        assertEquals("login_type_fb", loginResult(0).getString("login_type"));
        assertEquals(1, new SpUserInfo().getLoginType());

        Platform.getInstance().changeAccount();
        // changeAccount opens the account page; back returns to the main page, where the gp button
        // is.
        click(R.id.sy37_tv_back);
        click(R.id.sy37_btn_gp_login);
        String uid = loginResult(mResults.all.size()).getString("user_id");
        assertEquals(2, new SpUserInfo().getLoginType());
        // Only the gp login is stored now, and after restart it logs in again without the dialog,
        // with the same user id.
        restart();
        Platform.getInstance().login();
        SdkTestSupport.waitFor(() -> mResults.last(1) != null);
        assertEquals("login_type_gp", ((Bundle) mResults.last(1)[2]).getString("login_type"));
        assertEquals(uid, ((Bundle) mResults.last(1)[2]).getString("user_id"));
    }
}
