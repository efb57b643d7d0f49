/*
 * Shows a web page full screen in a dialog, creating its web view in onCreate. The url is loaded
 * either there or by a later setUrl. The back key steps through page history before closing.
 */
package com.cyrelia.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.function.init.ui.NoticeWebView;
import com.cyrelia.platform37.R;

/**
 * 全屏网页弹窗：加载 setUrl 给出的链接，返回键先在网页历史中后退，退到第一页再关闭。
 */
public class NavigateWebDialog extends Dialog {

    private String mUrl;
    private NoticeWebView mWebView;

    public NavigateWebDialog(@NonNull Context context) {
        super(context, R.style.sy_37_full_dialog);
    }

    /**
     * 设置要加载的链接；弹窗已创建时立即加载
     */
    public void setUrl(String url) {
        mUrl = url;
        SqLogUtil.d("NavigateWebDialog url: " + url);
        // Before onCreate the url is only stored, and onCreate loads it. A later call loads the
        // new url at once.
        if (mWebView != null && !TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(mUrl);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new NoticeWebView(getContext());
        setContentView(mWebView);
        // The load happens once, at creation, rather than on each show, so hiding and showing the
        // dialog again keeps the current page.
        if (!TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(mUrl);
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
