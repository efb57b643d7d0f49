/*
 * Shows a full-screen, title-free dialog whose only content is a black layout built in code, used
 * to cover the screen while the application initializes.
 */
package com.cyrelia.function.init.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

/**
 * 全黑背景对象，用以过渡Application初始化阶段
 **/
public class BlackStyleDialog extends Dialog {
    private Context mContext;

    public BlackStyleDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mContext = context;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in code rather than inflated, and sized to match the parent so the black
        // background fills the whole window; the color comes from the context passed to the
        // constructor.
        LinearLayout linearLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(layoutParams);
        int color = mContext.getResources().getColor(android.R.color.black);
        linearLayout.setBackgroundColor(color);
        setContentView(linearLayout);
    }

}
