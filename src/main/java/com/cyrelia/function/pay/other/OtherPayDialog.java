/*
 * Hosts a payment web page in a full-screen dialog and attaches a PayJsObj bridge so the page's
 * script reaches the caller's IPayInterface.
 */
package com.cyrelia.function.pay.other;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.cyrelia.common.ui.dialog.FullWebViewDialog;

public class OtherPayDialog extends FullWebViewDialog {
    private PayJsObj mPayJsObj;
    private PayJsObj.IPayInterface mPayProxy;

    public OtherPayDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView.setBackgroundColor(Color.WHITE);

        mPayJsObj = new PayJsObj(getContext());
        mPayJsObj.setPayProxy(mPayProxy);
        mPayJsObj.setProxy(this);
        setJsObj(mPayJsObj);
    }

    /**
     * Must be called before the dialog is created, because onCreate copies the proxy into the
     * bridge once and later changes never reach it.
     */
    public OtherPayDialog setPayProxy(PayJsObj.IPayInterface payProxy) {
        mPayProxy = payProxy;
        return this;
    }

}
