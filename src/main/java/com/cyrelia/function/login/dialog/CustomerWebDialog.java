/*
 * Web dialog that picks the customer service link from the screen orientation each time it is
 * shown.
 */
package com.cyrelia.function.login.dialog;

import android.content.Context;
import android.support.annotation.NonNull;

import com.sq.sdk.tool.util.SqDeviceUtil;
import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.net.UrlSqPlatform;
import com.cyrelia.common.ui.dialog.NavigateWebDialog;

/**
 * 客服弹窗
 */
public class CustomerWebDialog extends NavigateWebDialog {

    public CustomerWebDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void show() {
        // 如果当前是竖版，则使用竖版加载链接页面
        if (SqDeviceUtil.isScreenOrientationPortrait(getContext())) {
            SqLogUtil.e("当前为竖版，使用竖版的客服链接");
            setUrl(UrlSqPlatform.CUSTOMER_SERVICE_V);
        } else {// 横版，则使用横版链接
            SqLogUtil.e("当前是横板，使用横板的客服链接");
            setUrl(UrlSqPlatform.CUSTOMER_SERVICE);
        }
        // The URL is set before super.show() on every call, so the choice matches the orientation
        // at show time, not at construction.
        super.show();
    }

}
