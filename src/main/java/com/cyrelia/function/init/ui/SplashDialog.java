/*
 * Shows a full-screen image for a given number of seconds, picking the drawable by orientation,
 * then closes, recycles the bitmap and calls ISplashDialog.onEndSplash. The timer is posted in
 * onCreate, so it counts from the first show, and showSplash is the only way to build the dialog.
 */
package com.cyrelia.function.init.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sq.sdk.tool.util.BitmapUtils;
import com.sq.sdk.tool.util.SqDeviceUtil;
import com.cyrelia.platform37.R;

/**
 * 开屏闪屏
 **/
public class SplashDialog extends Dialog {

    private Bitmap mBitmap;
    private int mShowTime;
    private ISplashDialog mCallBack;

    private SplashDialog(Context context, int showTime, ISplashDialog callBack) {
        super(context, R.style.sy_37_full_dialog);
        mShowTime = showTime;
        mCallBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        ImageView img = new ImageView(getContext());

        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        img.setLayoutParams(linearParams);

        // The orientation is checked once, when the dialog is created.
        int resId = SqDeviceUtil.isScreenOrientationPortrait(getContext()) ? R.drawable.sy37_splash_port : R.drawable.sy37_splash_land;
        mBitmap = BitmapUtils.decodeResource(getContext(), resId);
        img.setImageBitmap(mBitmap);
        // FIT_XY stretches the bitmap to fill the view and ignores its aspect ratio.
        img.setScaleType(ImageView.ScaleType.FIT_XY);

        setContentView(img);

        // 展示指定秒数后关闭并回收图片
        img.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Dismissed before recycling, so the view stops drawing the bitmap before it is
                // freed.
                dismiss();
                mBitmap.recycle();
                mBitmap = null;
                if (mCallBack != null) {
                    mCallBack.onEndSplash();
                }
            }
        }, mShowTime * 1000);
    }

    /**
     * showTime is in seconds: 3 posts the close 3000 ms after onCreate, and 0 closes as soon as
     * the main queue reaches it.
     */
    public static void showSplash(Context context, int showTime, ISplashDialog callBack) {
        SplashDialog sd = new SplashDialog(context, showTime, callBack);
        sd.show();
    }

    public interface ISplashDialog {
        public void onEndSplash();
    }

}
