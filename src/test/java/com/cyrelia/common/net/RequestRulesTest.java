/*
 * Runs SqRequestBean and SqSdkHttpUtil requests against a local PlatformServer that is started
 * before each test and stopped after it. Each request gets an Answer, which records the callback
 * that fired and whether it fired on the main looper; await polls until one of them has fired. A
 * non-zero state still reaches onRequestSuccess with that state, and only SqSdkHttpUtil.register
 * adds a toast for it. An empty body, an unknown route and a closed server all reach
 * onRequestError, and the connection failure shows no toast.
 */
package com.cyrelia.common.net;

import android.os.Looper;

import com.cyrelia.SdkTestSupport;
import com.cyrelia.common.constants.SqConstants;
import com.cyrelia.function.SqSdkHttpUtil;
import com.cyrelia.platform37.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;

import platformserver.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The request rules the SDK rests on, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class RequestRulesTest {
    /**
     * Set to null by the test that stops the server early, so tearDown does not stop it a second
     * time.
     */
    private PlatformServer mServer;

    /** Keeps the answer or the error, and whether it came on the main thread. */
    static class Answer implements HttpCallBack {
        Response response;
        String error;
        boolean onMainThread;

        @Override
        public void onRequestSuccess(Response response) {
            this.response = response;
            // Whichever callback runs last overwrites onMainThread, so the flag describes that
            // callback only.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onRequestError(String msg) {
            error = msg;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        /**
         * Returns this so a test can read a field in the same expression; it waits until either
         * the response or the error is set.
         */
        Answer await() {
            SdkTestSupport.waitFor(() -> response != null || error != null);
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        mServer = SdkTestSupport.startServer();
    }

    @After
    public void tearDown() {
        // Null here means a test has already stopped the server.
        if (mServer != null) {
            mServer.stop();
        }
    }

    @Test
    public void nonZeroErrcodeIsAFailureThatToastsOnlyWhenAsked() {
        Answer first = new Answer();
        SqSdkHttpUtil.register(RuntimeEnvironment.getApplication(), "alice", "secret1", first);
        // The first registration of "alice" succeeds with state 0, the data carries the name, and
        // no toast has appeared after settle.
        assertEquals(0, first.await().response.getState());
        assertTrue(first.onMainThread && first.response.getData().contains("\"uname\":\"alice\""));
        // settle lets queued main-thread work run, so a toast that was going to appear is counted.
        SdkTestSupport.settle();
        assertEquals(0, ShadowToast.shownToastCount());

        Answer taken = new Answer();
        SqSdkHttpUtil.register(RuntimeEnvironment.getApplication(), "alice", "secret2", taken);
        // The same name again comes back through onRequestSuccess with state 10002, and the
        // server's message is shown as a toast.
        assertEquals(10002, taken.await().response.getState());
        SdkTestSupport.settle();
        assertEquals("this account name is taken", ShadowToast.getTextOfLatestToast());

        Answer quiet = new Answer();
        // The same request built directly with the builder, without toastErrMsg, still gets state
        // 10002, but the toast count stays at the one from register.
        SqRequestBean.builder().addParam(SqConstants.UNAME, "alice").addParam(SqConstants.UPWD, "secret3")
                .build().post(UrlSqPlatform.REG, quiet);
        assertEquals(10002, quiet.await().response.getState());
        SdkTestSupport.settle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void emptyBodyIsAnError() throws Exception {
        // Port 0 lets the system pick a free port; the handler answers 200 with length -1, which
        // sends no body at all.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        empty.start();
        String url = "http://127.0.0.1:" + empty.getAddress().getPort() + "/empty";
        try {
            Answer post = new Answer();
            SqRequestBean.builder().build().post(url, post);
            // POST reports the string resource, while GET reports a fixed literal, so the two
            // paths build the message separately.
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.str_sy37_data_empty), post.await().error);
            Answer get = new Answer();
            SqRequestBean.builder().build().get(url, get);
            assertEquals("返回数据为空", get.await().error);
        } finally {
            empty.stop(0);
        }
    }

    @Test
    public void networkErrorReachesOnRequestError() {
        Answer unknownRoute = new Answer();
        // The route does not exist on the server's host, so the error text carries the HTTP 404
        // code, and it is delivered on the main thread.
        SqRequestBean.builder().toastErrMsg(null, true).build().post("https://s-api." + UrlSqPlatform.host + "/sdk/nowhere", unknownRoute);
        assertTrue(unknownRoute.await().error.contains("404"));
        assertTrue(unknownRoute.onMainThread);

        // With the server stopped, the next call fails to connect; the error mentions the
        // connection, and no toast follows even after settle.
        mServer.stop();
        mServer = null;
        Answer closed = new Answer();
        SqSdkHttpUtil.eventContorl(closed);
        assertTrue(closed.await().error.contains("Connect"));
        SdkTestSupport.settle();
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
