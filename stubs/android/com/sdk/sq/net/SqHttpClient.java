// Stand-in for the maker's network library (not available): sends form requests with
// HttpURLConnection on a worker thread and calls back on the main thread.
package com.sdk.sq.net;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SqHttpClient {

    private static final ExecutorService sExecutor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "sq-http");
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void get(String url, Map<String, String> params, HttpRequestCallBack callBack) {
        String query = encode(params);
        send(query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query, null, callBack);
    }

    public static void post(String url, Map<String, String> params, HttpRequestCallBack callBack) {
        send(url, encode(params), callBack);
    }

    private static void send(final String url, final String body, final HttpRequestCallBack callBack) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String result;
                String error = null;
                try {
                    result = request(url, body);
                } catch (Exception e) {
                    result = null;
                    error = e.toString();
                }
                final String finalResult = result;
                final String finalError = error;
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (finalError != null) {
                            callBack.onRequestError(finalError);
                        } else {
                            callBack.onRequestSuccess(finalResult);
                        }
                    }
                });
            }
        });
    }

    private static String request(String url, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new java.io.IOException("HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    private static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    String value = entry.getValue() == null ? "" : entry.getValue();
                    sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(value, "UTF-8"));
                }
            } catch (Exception e) {
                throw new IllegalArgumentException(e);
            }
        }
        return sb.toString();
    }
}
