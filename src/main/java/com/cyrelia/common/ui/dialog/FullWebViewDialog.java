/*
 * Shows a web page full screen in a dialog whose web view is built in onCreate. The url can be
 * given before or after that. Before creation it is only kept, and onStart loads it. After
 * creation setUrl loads it at once. The back key walks back through the page history before it
 * closes the dialog.
 */
package com.cyrelia.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.WebView;

import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.other.BaseJsObj;
import com.cyrelia.function.init.ui.NoticeWebView;
import com.cyrelia.platform37.R;

/**
 * 全屏网页弹窗：页面可通过 setJsObj 给出的对象（JS 中名为 sqJsObj）回调客户端。
 * 链接在弹窗显示时加载，所以子类在 onCreate 中加入的 JS 对象对页面可用。
 */
public class FullWebViewDialog extends Dialog {

    public static final String JS_OBJ_NAME = "sqJsObj";

    protected WebView mWebView;
    private String mUrl;

    public FullWebViewDialog(@NonNull Context context) {
        super(context, R.style.sy_37_full_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Until this runs mWebView is null, so setJsObj only works from here on, for example in a
        // subclass's onCreate after super.
        mWebView = new NoticeWebView(getContext());
        setContentView(mWebView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A null getUrl means nothing has loaded yet. Showing the dialog again after a hide, or
        // after setUrl already loaded the page, does not reload it.
        if (mWebView.getUrl() == null && !TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(mUrl);
        }
    }

    /**
     * 设置要加载的链接；弹窗已创建时立即加载
     */
    public void setUrl(String url) {
        mUrl = url;
        SqLogUtil.d("FullWebViewDialog url: " + url);
        if (mWebView != null && !TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(mUrl);
        }
    }

    public void setJsObj(BaseJsObj jsObj) {
        mWebView.addJavascriptInterface(jsObj, JS_OBJ_NAME);
    }

    @Override
    public void onBackPressed() {
        // For example, after following two links, two presses go back to the first page, and a
        // third press closes the dialog.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
