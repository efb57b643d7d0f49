// Stand-in for the platform server (not available): an in-memory replacement of the account, order,
// activation, statistics and page hosts (*.platform-sdk.example, *.sdk-platform.example and the
// service pages), on the JDK's com.sun.net.httpserver over https. The app reaches it through the JVM
// settings https.proxyHost=127.0.0.1 / https.proxyPort=<port> and a trust store holding the
// server's own certificate (useAsProxy); requests are routed on host and path. Answers are
// {"errcode", "errmsg", "data"}.
package platformserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PlatformServer {

    /** The server's key and self-signed certificate for all its hosts, made once with keytool. */
    public static final File KEY_STORE = new File("target", "platform-server.p12");
    private static final String PASSWORD = "platform";

    /** Pay page given as the m order's knock; empty: orders are paid through Google Play. */
    public volatile String knockUrl = "";
    /** Version code and type (1 ignore, 2 normal, else forced) of the update block. */
    public volatile int updateVersion = 0;
    public volatile int updateType = 2;
    /** The track-control config that EventHelper reads. */
    public volatile String trackConfig = "{\"CompletedRegistration\":1,\"CompletedTutorial\":1,\"LevelAchieved\":1,"
            + "\"InitialCheckout\":1,\"Purchased\":1,\"PurchaseCancelled\":1,\"PurchasedDetail\":\"all\",\"AllChannel\":1}";

    /** Records a test can read: role reports, SDK events, delivered s orders (paid). */
    public final List<Map<String, String>> roles = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public final List<Map<String, String>> events = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public final List<String> delivered = Collections.synchronizedList(new ArrayList<String>());

    private static class Account {
        String uid, uname, pwd, openKey;
        boolean custom;
    }

    private final Map<String, Account> byName = new HashMap<>();
    private final Map<String, Account> byUid = new HashMap<>();
    private final Map<String, Account> byOpenKey = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> ptokens = new HashMap<>();
    private final Map<String, Map<String, String>> mOrders = new HashMap<>();
    private final Map<String, String> paidByMoid = new HashMap<>();
    private final Map<String, String> moidByPaid = new HashMap<>();
    private int mSeq = 100000;
    private HttpsServer mServer;
    private ServerSocket mProxy;

    /** Starts the proxy on the port (0: a free one) and returns the port; the https server behind it takes a free one. */
    public int start(int port) throws Exception {
        mServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        mServer.createContext("/", this::handle);
        mServer.start();
        mProxy = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        daemon(() -> {
            while (!mProxy.isClosed()) {
                try {
                    Socket client = mProxy.accept();
                    daemon(() -> tunnel(client));
                } catch (Exception ignored) {
                }
            }
        });
        return mProxy.getLocalPort();
    }

    public void stop() {
        try {
            mProxy.close();
        } catch (Exception ignored) {
        }
        mServer.stop(0);
    }

    /** Points this JVM's https requests at the server on the port start gave. */
    public static void useAsProxy(int port) {
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(port));
        System.setProperty("javax.net.ssl.trustStore", KEY_STORE.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
    }

    private static SSLContext sslContext() throws Exception {
        if (!KEY_STORE.exists()) {
            KEY_STORE.getAbsoluteFile().getParentFile().mkdirs();
            Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                    "-genkeypair", "-keystore", KEY_STORE.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD,
                    "-alias", "platform", "-keyalg", "RSA", "-validity", "3650", "-dname", "CN=platform-sdk.example",
                    "-ext", "SAN=dns:platform-sdk.example,dns:*.platform-sdk.example,dns:sdk-platform.example,"
                    + "dns:*.sdk-platform.example,dns:service-center.example,dns:support-portal.example").inheritIO().start();
            if (keytool.waitFor() != 0) throw new IllegalStateException("keytool failed");
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            store.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509");
        keys.init(store, PASSWORD.toCharArray());
        // The first provider's: under Robolectric that is Conscrypt, beside which the JDK's own fails.
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    /** Answers the client's CONNECT, then carries its bytes to the https server and back. */
    private void tunnel(Socket client) {
        try {
            InputStream in = client.getInputStream();
            for (int c, ends = 0; ends < 4 && (c = in.read()) >= 0; ) {
                ends = c == '\r' || c == '\n' ? ends + 1 : 0;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Socket server = new Socket("127.0.0.1", mServer.getAddress().getPort());
            daemon(() -> pipe(server, client));
            pipe(client, server);
        } catch (Exception ignored) {
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            to.shutdownOutput();
        } catch (Exception ignored) {
        }
    }

    private static void daemon(Runnable run) {
        Thread thread = new Thread(run);
        thread.setDaemon(true);
        thread.start();
    }

    /** Usage: PlatformServer [port] [knock=PAY_PAGE_URL] [version=NEWER_VERSION_CODE] [updateType=N] */
    public static void main(String[] args) throws Exception {
        PlatformServer server = new PlatformServer();
        for (int i = 1; i < args.length; i++) {
            String[] kv = args[i].split("=", 2);
            if (kv[0].equals("knock")) server.knockUrl = kv[1];
            if (kv[0].equals("version")) server.updateVersion = Integer.parseInt(kv[1]);
            if (kv[0].equals("updateType")) server.updateType = Integer.parseInt(kv[1]);
        }
        int port = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("platform server on 127.0.0.1:" + port + " (use -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + port
                + " -Djavax.net.ssl.trustStore=" + KEY_STORE.getAbsolutePath() + " -Djavax.net.ssl.trustStorePassword=" + PASSWORD + ")");
    }

    private synchronized void handle(HttpExchange ex) {
        String line;
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceAll(":\\d+$", "");
            String path = uri.getRawPath();
            Map<String, String> p = parse(uri.getRawQuery());
            p.putAll(parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            String sub = host.contains(".") ? host.substring(0, host.indexOf('.')) : host;
            String base = "https://%s." + host.substring(host.indexOf('.') + 1);
            String keys = p.keySet().toString();
            String[] answer;
            if (path.startsWith("/uagree/")) {
                answer = new String[]{"text/plain", "Terms of service\n\n1. Your account is yours to keep safe.\n"
                        + "2. Purchases are delivered to the role that placed them.\n3. Play fair.\n"};
            } else if (path.startsWith("/huodong/")) {
                answer = new String[]{"text/html", "<html><body><h3>Customer service</h3><p>"
                        + (uri.getRawQuery() == null ? "" : uri.getRawQuery().replace("<", "&lt;"))
                        + "</p><p>support@service-center.example</p></body></html>"};
            } else {
                answer = new String[]{"application/json", route(sub + path, p, base)};
            }
            if (answer[1] == null) {
                line = "404";
                reply(ex, 404, "text/plain", "not found");
            } else {
                line = answer[1].replace('\n', ' ');
                line = line.length() > 160 ? line.substring(0, 160) + "..." : line;
                reply(ex, 200, answer[0] + "; charset=utf-8", answer[1]);
            }
            System.out.println(ex.getRequestMethod() + " " + host + path + " " + keys + " -> " + line);
        } catch (Exception e) {
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + e);
            try {
                reply(ex, 500, "text/plain", e.toString());
            } catch (Exception ignored) {
            }
        }
    }

    private String route(String key, Map<String, String> p, String base) {
        Account user = byUid.get(tokens.get(p.get("token")));
        switch (key) {
            case "m-api/sdk/active/":
                if (empty(p.get("pid")) || empty(p.get("gid"))) return err(10001, "unknown game");
                return ok(json("verify_token_url", String.format(base, "pvt-api") + "/verify/ptoken",
                        "pay_order_url", String.format(base, "mpay-api") + "/sdk/order",
                        "submit_url", String.format(base, "m-api") + "/sdk/enter",
                        "enter_url", String.format(base, "m-api") + "/sdk/enter"));
            case "s-api/sdk/active/":
                if (empty(p.get("pid")) || empty(p.get("gid"))) return err(10001, "unknown game");
                String s = String.format(base, "s-api");
                return ok(json("api", raw(json("login", s + "/sdk/login/", "reg", s + "/sdk/reg", "freg", s + "/sdk/freg/",
                                "order", String.format(base, "mpay-api") + "/sdk/order",
                                "enter", String.format(base, "m-api") + "/sdk/enter")),
                        "d", raw("{}"),
                        "update", raw(json("type", updateType, "version", updateVersion,
                                "title", "New version", "content", "A new version is available."))));
            case "m-api/statistic/channelSwitch":
                return ok(trackConfig);
            case "s-api/sdk/reg":
                if (empty(p.get("uname")) || empty(p.get("upwd"))) return err(10001, "name and password required");
                if (byName.containsKey(p.get("uname"))) return err(10002, "this account name is taken");
                return ok(session(create(p.get("uname"), p.get("upwd"), false, null), false));
            case "s-api/sdk/freg/":
                Account custom = create("c" + (++mSeq), UUID.randomUUID().toString().substring(0, 8), true, null);
                return ok(session(custom, true));
            case "s-api/sdk/login/":
                Account account = byName.get(p.get("uname"));
                if (account == null || !account.pwd.equals(p.get("upwd"))) return err(10003, "wrong account or password");
                return ok(session(account, false));
            case "s-api/channel/userveLogin":
                account = byName.get(p.get("uname"));
                if (account == null || !account.pwd.equals(p.get("upwd"))) return err(10003, "wrong account or password");
                String ptoken = UUID.randomUUID().toString();
                ptokens.put(ptoken, account.uid);
                return ok(json("ptoken", ptoken, "puid", account.uid));
            case "s-api/oauth/login":
                String type = p.get("type"), openId = p.get("openid");
                if ("self".equals(type)) {
                    String uid = ptokens.remove(p.get("access_token"));
                    if (uid == null || !uid.equals(openId)) return err(10004, "login expired, please log in again");
                    return ok(session(byUid.get(uid), false));
                }
                if (!("google".equals(type) || "fb".equals(type)) || empty(openId)) return err(10001, "unknown account type");
                account = byOpenKey.get(type + ":" + openId);
                return ok(session(account != null ? account : create(type + "_" + openId, UUID.randomUUID().toString(), false, type + ":" + openId), false));
            case "s-api/sdk/binduname":
                if (user == null) return err(10004, "login expired, please log in again");
                if (!user.custom) return err(10005, "this account is bound already");
                if (empty(p.get("uname")) || empty(p.get("upwd"))) return err(10001, "name and password required");
                if (byName.containsKey(p.get("uname"))) return err(10002, "this account name is taken");
                byName.remove(user.uname);
                user.uname = p.get("uname");
                user.pwd = p.get("upwd");
                user.custom = false;
                byName.put(user.uname, user);
                return ok(session(user, false));
            case "s-api/oauth/bind":
                if (user == null) return err(10004, "login expired, please log in again");
                String openKey = p.get("type") + ":" + p.get("openid");
                if (!user.custom || byOpenKey.containsKey(openKey)) return err(10005, "this account is bound already");
                user.custom = false;
                user.openKey = openKey;
                byOpenKey.put(openKey, user);
                return ok(session(user, false));
            case "mpay-api/sdk/order":
                if (user == null) return err(10004, "login expired, please log in again");
                String moid = "M" + (++mSeq);
                p.put("uid", user.uid);
                p.put("uuid", UUID.randomUUID().toString());
                mOrders.put(moid, p);
                return ok(json("moid", moid, "uuid", p.get("uuid"), "productId", p.get("product_id"), "openUrl", "",
                        "knock", empty(knockUrl) ? "" : knockUrl + (knockUrl.contains("?") ? "&" : "?") + "moid=" + moid));
            case "spay-api/sdk/order":
                if (user == null) return err(10004, "login expired, please log in again");
                Map<String, String> order = mOrders.get(p.get("moid"));
                if (order == null || !user.uid.equals(order.get("uid"))) return err(20001, "order not found");
                String paid = paidByMoid.get(p.get("moid"));
                if (paid == null) {
                    paid = "S" + (++mSeq);
                    paidByMoid.put(p.get("moid"), paid);
                    moidByPaid.put(paid, p.get("moid"));
                }
                return ok(json("paid", paid, "moid", p.get("moid")));
            case "m-api/sdk/enter":
                if (user == null) return err(10004, "login expired, please log in again");
                p.put("uid", user.uid);
                roles.add(p);
                return ok("");
            case "track/api/event/":
                events.add(p);
                return ok("");
            default:
                if (key.startsWith("spay-api/sdk/orderCallback/googlepay/")) {
                    // The purchase names its order by the uuid it carries; the path's paid is the app's last one.
                    String sPaid = key.substring(key.lastIndexOf('/') + 1);
                    for (Map.Entry<String, Map<String, String>> o : mOrders.entrySet()) {
                        if (o.getValue().get("uuid").equals(p.get("uuid")) && paidByMoid.containsKey(o.getKey())) {
                            sPaid = paidByMoid.get(o.getKey());
                        }
                    }
                    if (!moidByPaid.containsKey(sPaid) || empty(p.get("verify"))) return err(20001, "order not found");
                    if (delivered.contains(sPaid)) return err(30014, "this order was delivered already");
                    delivered.add(sPaid);
                    return ok(json("paid", sPaid));
                }
                return null;
        }
    }

    private Account create(String uname, String pwd, boolean custom, String openKey) {
        Account a = new Account();
        a.uid = String.valueOf(++mSeq);
        a.uname = uname;
        a.pwd = pwd;
        a.custom = custom;
        a.openKey = openKey;
        byName.put(uname, a);
        byUid.put(a.uid, a);
        if (openKey != null) byOpenKey.put(openKey, a);
        return a;
    }

    /** A new token for the account; upwd only where the server made the password. */
    private String session(Account a, boolean withPwd) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, a.uid);
        return json("uid", a.uid, "uname", a.uname, "nick", a.uname, "token", token,
                "isbinduname", a.custom ? "0" : "1", "upwd", withPwd ? a.pwd : "");
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String ok(String data) {
        return json("errcode", 0, "errmsg", "success", "data", data.isEmpty() ? "" : raw(data));
    }

    private static String err(int code, String msg) {
        return json("errcode", code, "errmsg", msg, "data", "");
    }

    private static Object raw(final String json) {
        return new Object() {
            @Override
            public String toString() {
                return json;
            }
        };
    }

    /** A JSON object of key, value pairs: strings are quoted, numbers and raw(...) values are not. */
    private static String json(Object... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            sb.append(i == 0 ? "" : ",").append(quote(kv[i].toString())).append(':');
            Object v = kv[i + 1];
            sb.append(v instanceof String || v == null ? quote(v == null ? "" : (String) v) : v.toString());
        }
        return sb.append('}').toString();
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    private static Map<String, String> parse(String form) throws Exception {
        Map<String, String> map = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) return map;
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int code, String type, String body) throws Exception {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
