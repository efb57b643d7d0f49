/*
 * Applies its settings in the two-argument constructor, which the one-argument one delegates to. A
 * view built in code therefore gets the same settings as one inflated from XML.
 */
package com.cyrelia.function.init.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 加载公告等网页的 WebView：开启 JavaScript 与 DOM 存储，页面内的跳转留在本 View 中，
 * 所以 canGoBack/goBack 能逐页返回。
 */
public class NoticeWebView extends WebView {

    /**
     * Null attributes, so a view built in code takes the XML path's settings.
     */
    public NoticeWebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public NoticeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient());
    }
}
