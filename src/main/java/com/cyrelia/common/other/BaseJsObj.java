package com.cyrelia.common.other;

import android.app.Dialog;
import android.content.Context;
import android.webkit.JavascriptInterface;

/**
 * Base of the objects a web page calls through FullWebViewDialog.setJsObj. The proxy is the
 * dialog that shows the page, so the page can close it.
 */
public class BaseJsObj {

    protected Dialog mProxy;

    public BaseJsObj(Context context) {
    }

    public void setProxy(Dialog proxy) {
        mProxy = proxy;
    }

    /**
     * Called by the page (on a web view thread); the dialog is dismissed on its own thread.
     */
    @JavascriptInterface
    public void close() {
        if (mProxy != null) {
            mProxy.dismiss();
        }
    }
}
