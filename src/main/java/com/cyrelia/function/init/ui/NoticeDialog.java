/*
 * Shows a web-based notice in a dialog with a title and a close button. The static show stores
 * cancelability, title and URL, then calls show(), and the first show runs onCreate, which
 * inflates a layout by name, fills the title and loads the URL into a web view. Before it is
 * stored, the URL goes through UrlUtil.constructWebUrlParam. Downloads requested by the page go to
 * SqAppUtils.toUri, and Back moves through the web history before it closes the dialog.
 */
package com.cyrelia.function.init.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.sq.sdk.tool.util.SQContextWrapper;
import com.sq.sdk.tool.util.SqAppUtils;
import com.sq.sdk.tool.util.SqLogUtil;
import com.sq.sdk.tool.util.SqResUtil;
import com.cyrelia.common.other.UrlUtil;

/**
 * 公告弹框
 */
public class NoticeDialog extends Dialog implements View.OnClickListener{
    private String mUrl;
    private CharSequence mTitle;
    private ImageView mBtnClose;
    private NoticeWebView mWebView;

    private NoticeDialog(Context context){
        // The style is looked up by name through SqResUtil at runtime, and so are the layout and
        // view ids below, instead of through R constants.
        this(context, SqResUtil.getStyleId("NoticeDialog", context));
    }
    private NoticeDialog(Context context, int themeResId){
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View rootView = inflater.inflate(SqResUtil.getLayoutId("sy37_m_notice_dialog", getContext()), null);

        // When the title is null or empty, the title view keeps whatever text the layout gives it.
        if ( !TextUtils.isEmpty(mTitle) ) {
            TextView titleView = rootView.findViewById(SqResUtil.getId("tv_notice_title", getContext()));
            titleView.setText(mTitle);
        }

        mBtnClose = rootView.findViewById(SqResUtil.getId("img_notice_close", getContext()));
        mBtnClose.setOnClickListener(this);

        // When there is no URL, the web view is never looked up, so mWebView stays null and
        // onBackPressed goes straight to the default behavior.
        if ( !TextUtils.isEmpty(mUrl) ) {
            mWebView = rootView.findViewById(SqResUtil.getId("webview_notice", getContext()));
            DownloadListener downloadListener = new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    SqLogUtil.d("NoticeDialog收到下载请求, url: " + url);
                    // The web view does not download the file itself; the link goes to
                    // SqAppUtils.toUri with the application context.
                    SqAppUtils.toUri(SQContextWrapper.getApplicationContext(), url);
                }
            };
            mWebView.setDownloadListener(downloadListener);
            SqLogUtil.d("SQNoticeDialog mUrl: " + mUrl);
            mWebView.loadUrl(mUrl);
        }

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(rootView, layoutParams);
    }

    /**
     *  开启 Notice 弹框
     * @param context 上下文
     * @param title 标题
     * @param url 网络加载链接
     * @param cancelable 是否可取消
     */
    public static NoticeDialog show(Context context, CharSequence title, String url, boolean cancelable) {
        // setTitle and setUrl only store fields, so they must run before show(): onCreate reads
        // mTitle and mUrl once, on the first show, and later changes never reach the views.
        NoticeDialog dialog = new NoticeDialog(context);
        dialog.setCancelable(cancelable);
        dialog.setTitle(title);
        dialog.setUrl(url);
        dialog.show();
        return dialog;
    }

    /**
     * 设置公告弹框标题
     * @param title
     */
    @Override
    public void setTitle(@Nullable CharSequence title) {
        // Overrides Dialog.setTitle without calling super, so no window title is set; the text
        // reaches only the layout's title view in onCreate.
        this.mTitle = title;
    }

    /**
     * 设置公告弹框网络请求地址
     * @param url
     */
    public void setUrl(String url) {
        this.mUrl = UrlUtil.constructWebUrlParam(getContext(), url, "");
        SqLogUtil.d("SQNoticeDialog mUrl: " + mUrl);
    }

    @Override
    public void onClick(View view) {
        if (view == mBtnClose) {
            dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first steps back through the page history; only when there is no history does the
        // default run, which closes the dialog only if it is cancelable.
        if ((mWebView != null) && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
