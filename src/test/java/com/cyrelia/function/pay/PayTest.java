/*
 * Drives Platform.pay with a fixed SqPayBean against the local PlatformServer and the in-app
 * billing service obtained from IInAppBillingService.Stub.asInterface(null).
 * SdkTestSupport.setBillingPaid decides whether a purchase is paid. Pay results are read with
 * last(2): element 1 is the code, 0 on success, and element 2 is a Bundle whose "dext" echoes the
 * extend. A paid purchase either completes through onActivityResult or, when its answer never
 * arrives, is left over and handled by the next init. The server's delivered list counts
 * deliveries, and PurchaseProvider holds the stored purchases.
 */
package com.cyrelia.function.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.vending.billing.IInAppBillingService;
import com.cyrelia.SdkTestSupport;
import com.cyrelia.SdkTestSupport.GameActivity;
import com.cyrelia.SdkTestSupport.Results;
import com.cyrelia.common.data.bean.SqPayBean;
import com.cyrelia.function.pay.other.OtherPayDialog;
import com.cyrelia.function.pay.other.PayJsObj;
import com.cyrelia.google.database.provider.PurchaseProvider;
import com.cyrelia.platform37.Platform;
import com.cyrelia.platform37.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import platformserver.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pay and leftover purchases, through Platform, the server replacement and the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private PlatformServer mServer;
    private final Results mResults = new Results();
    private GameActivity mGame;

    @Before
    public void setUp() throws Exception {
        mServer = SdkTestSupport.startServer();
        // Each test starts on an initialised game, but without a login; the tests that need a user
        // log in themselves.
        mGame = SdkTestSupport.initGame(mResults);
    }

    @After
    public void tearDown() throws Exception {
        // The paid flag is reset here, so the next test starts with purchases unpaid.
        SdkTestSupport.setBillingPaid(false);
        mServer.stop();
    }

    /** The demo's pay bean (MainActivity.pay). */
    private static SqPayBean demoBean(String extend) {
        return new SqPayBean().setOrderId(extend).setProductName("一堆金币").setServerId("S001")
                .setServerName("铁马金戈").setExtend(extend).setRoleId(100000001L).setRoleName("路人甲")
                .setProductDesc("一堆钱").setProductId("test_00").setCurrencyName("HKD").setMoney(200.0F)
                .setRadio(1).setRoleLevel(1);
    }

    /** Pays and returns the game's pay result, or null when the billing stand-in opens its buy screen instead. */
    private Object[] pay(String extend) {
        int before = mResults.all.size();
        Platform.getInstance().pay(demoBean(extend));
        ShadowActivity game = shadowOf(mGame);
        // Waits for a new pay result or for the buy IntentSender request, whichever comes first.
        SdkTestSupport.waitFor(() -> mResults.all.size() > before || game.getLastIntentSenderRequest() != null);
        // For example, unpaid "A1" produces a result, so the array comes back; a paid purchase
        // opens the buy screen, so null comes back.
        return mResults.all.size() > before ? mResults.last(2) : null;
    }

    private void assertPayResult(int resultCode, String dext) {
        Object[] result = mResults.last(2);
        assertEquals(resultCode, result[1]);
        assertEquals(dext, ((Bundle) result[2]).getString("dext"));
    }

    @Test
    public void unpaidPurchaseFailsAndPaidOneIsDeliveredOnce() throws Exception {
        SdkTestSupport.quickStartLogin(mResults);
        // Unpaid: code 1 with dext "A1", and nothing is delivered.
        assertEquals(1, pay("A1")[1]);
        assertPayResult(1, "A1");
        assertTrue(mServer.delivered.isEmpty());

        SdkTestSupport.setBillingPaid(true);
        pay("A2");
        // Sending the buy request starts its activity, and that intent's data is passed back to
        // onActivityResult with RESULT_OK.
        ShadowActivity.IntentSenderRequest buy = shadowOf(mGame).getLastIntentSenderRequest();
        buy.send();
        Intent data = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Platform.getInstance().onActivityResult(buy.requestCode, Activity.RESULT_OK, data);
        // Waits for code 0; then exactly one delivery has happened, and no purchase is left
        // stored.
        SdkTestSupport.waitFor(() -> (int) mResults.last(2)[1] == 0);
        assertPayResult(0, "A2");
        assertEquals(1, mServer.delivered.size());
        assertTrue(PurchaseProvider.getInstance().query().isEmpty());
    }

    /** Init again on the game's activity (as a restart of the game screen does): leftover purchases are delivered after its (0, 0). */
    private void initAgain() {
        // Counts the init results (kind 0) already present, so the wait below needs a new one.
        long inits = mResults.all.stream().filter(r -> (int) r[0] == 0).count();
        Platform.getInstance().init(mGame, "test_app_key", mResults);
        SdkTestSupport.waitFor(() -> mResults.all.stream().filter(r -> (int) r[0] == 0).count() > inits);
    }

    /** No purchase left: the billing stand-in holds none unconsumed and none is stored. */
    private static boolean noPurchaseLeft() {
        try {
            // Checks both the billing service's unconsumed list and the stored purchases.
            return IInAppBillingService.Stub.asInterface(null).getPurchases(3, RuntimeEnvironment.getApplication()
                    .getPackageName(), "inapp", null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST").isEmpty()
                    && PurchaseProvider.getInstance().query().isEmpty();
        } catch (Exception e) {
            // Turns the checked exception into an error, so the method can serve as a waitFor
            // condition.
            throw new AssertionError(e);
        }
    }

    @Test
    public void leftoverPurchasesAreDeliveredAfterInitAndRemovedAlsoWhenDeliveredAlready() throws Exception {
        SdkTestSupport.quickStartLogin(mResults);
        SdkTestSupport.setBillingPaid(true);
        // Paid at the store, but the store's answer never comes back: the purchase is left over.
        assertNull(pay("B1"));
        initAgain();
        SdkTestSupport.waitFor(() -> mServer.delivered.size() == 1 && noPurchaseLeft());
        // The leftover delivery sends no pay result to the game.
        assertNull(mResults.last(2));

        // Another purchase left at the store whose order the server delivered already: 30014.
        IInAppBillingService.Stub.asInterface(null).getBuyIntent(3, mGame.getPackageName(), "test_01", "inapp", "u");
        initAgain();
        SdkTestSupport.waitFor(PayTest::noPurchaseLeft);
        assertEquals(1, mServer.delivered.size());
    }

    @Test
    public void orderRefusedBeforeLogin() {
        // Before login the order is refused with code 1, and the extend is still echoed.
        assertEquals(1, pay("C1")[1]);
        assertPayResult(1, "C1");
    }

    @Test
    public void payPageResultReachesTheGame() {
        // Setting knockUrl makes the server send the pay to a web page, shown in an
        // OtherPayDialog.
        mServer.knockUrl = "http://pay-page.example/pay";
        SdkTestSupport.quickStartLogin(mResults);
        // The page reports 2 and then 1; result 1 maps to code 0 and the other value to code 1.
        for (int result : new int[]{2, 1}) {
            int before = mResults.all.size();
            Platform.getInstance().pay(demoBean("D" + result));
            SdkTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof OtherPayDialog
                    && ShadowDialog.getLatestDialog().isShowing());
            // The WebView is taken to be the first child of the dialog's content view.
            WebView web = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
            assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(mServer.knockUrl + "?moid="));
            // The page's JavaScript object "sqJsObj"; payResult and then close together must add
            // exactly one result.
            PayJsObj page = (PayJsObj) shadowOf(web).getJavascriptInterface("sqJsObj");
            page.payResult(result, "");
            page.close();
            assertEquals(before + 1, mResults.all.size());
            assertPayResult(result == 1 ? 0 : 1, "D" + result);
        }
    }
}
