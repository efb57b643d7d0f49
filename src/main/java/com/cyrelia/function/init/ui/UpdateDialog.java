/*
 * Shows an update prompt whose buttons depend on the update type. Type 2 is a normal update: a
 * close button shows and cancel only dismisses. Any other type hides close and turns cancel into
 * quit, which kills the process. The update button opens the app's market page and leaves the
 * dialog showing. Only type 3 also blocks Back and outside touches.
 */
package com.cyrelia.function.init.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sq.sdk.tool.util.AppUtils;
import com.sq.sdk.tool.util.GoogleMarketUtils;
import com.cyrelia.platform37.R;

/**
 * 更新Dialog
 **/
public class UpdateDialog extends Dialog implements View.OnClickListener {
    private ImageView mCloseBtn;
    private TextView mCancelBtn;
    private TextView mSureBtn;
    private TextView mTitleView;
    private TextView mDescView;
    private String mTitle;
    private int mUpdateType;
    private String mDesc;


    public UpdateDialog(@NonNull Context context) {
        this(context, R.style.Dialog);
    }

    public UpdateDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.sy37_update_dialog, null);
        mCloseBtn = view.findViewById(R.id.update_close);
        mCancelBtn = view.findViewById(R.id.update_cancel);
        mSureBtn = view.findViewById(R.id.update_btn);
        mTitleView = view.findViewById(R.id.update_title);
        mDescView = view.findViewById(R.id.update_desc);

        // Any value other than 2, including 0 when show() was never given a type, takes the forced
        // path.
        if (mUpdateType == 2) { //普通更新
            mCloseBtn.setVisibility(View.VISIBLE);
            mCancelBtn.setText(R.string.str_sy37_update_cancel);
        } else {
            mCloseBtn.setVisibility(View.GONE);
            mCancelBtn.setText(R.string.str_sy37_update_quit);
        }

        mTitleView.setText(mTitle);
        mDescView.setText(mDesc);
        mCloseBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        mSureBtn.setOnClickListener(this);

        // Other non-2 types hide the close button but can still be dismissed with Back; only type
        // 3 leaves quit and update as the only actions.
        if (mUpdateType == 3) {
            setCancelable(false);
        }

        setContentView(view);
    }

    /**
     * The fields are set before show() because onCreate reads them once, on the first show.
     */
    public static void show(Context context, int updateType, String title, String desc) {
        final UpdateDialog dialog = new UpdateDialog(context);
        dialog.mTitle = title;
        dialog.mUpdateType = updateType;
        dialog.mDesc = desc;
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.update_close) {
            dismiss();
        } else if (id == R.id.update_cancel) {
            if (mUpdateType == 2) { //普通更新
                dismiss();
            } else { //退出游戏
                // Ends the whole process, not just the dialog.
                AppUtils.killProcess();
            }
        } else if (id == R.id.update_btn) { //跳转渠道
            // The dialog is not dismissed, so it is still showing when the user comes back from
            // the market.
            GoogleMarketUtils.goToMarketMyApp(getContext());
        }
    }
}
