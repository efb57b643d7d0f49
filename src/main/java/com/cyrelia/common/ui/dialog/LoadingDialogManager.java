package com.cyrelia.common.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

import com.sq.sdk.tool.util.SqLogUtil;

/**
 * One spinning loading dialog for the whole SDK, shown while a request runs. Call it on the UI
 * thread.
 */
public class LoadingDialogManager {

    private static LoadingDialogManager sInstance;
    private Dialog mDialog;

    private LoadingDialogManager() {
    }

    public static synchronized LoadingDialogManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoadingDialogManager();
        }
        return sInstance;
    }

    /**
     * Shows the dialog over context (an Activity); a dialog already showing is closed first.
     * Nothing shows over a finishing activity.
     */
    public void showLoading(Context context) {
        hideLoading();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            SqLogUtil.e("showLoading: activity is finishing");
            return;
        }
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(new ProgressBar(context));
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        mDialog.show();
    }

    public void hideLoading() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }
}
