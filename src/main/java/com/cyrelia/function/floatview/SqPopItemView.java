/*
 * Builds one floating-menu entry in code, with no layout file: a vertical column with the icon in
 * a frame and a white 12sp caption below it, centred horizontally. The red point is chosen once,
 * in the constructor; isShowRedPoint only reports that choice, and nothing here adds or removes
 * the point later.
 */
package com.cyrelia.function.floatview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrelia.common.util.SqDensityUtil;
import com.cyrelia.platform37.R;

/**
 * 悬浮菜单的一项：图标、文字，以及图标右上角可选的红点
 */
public class SqPopItemView extends LinearLayout {

    private boolean isShowRedPoint;

    /**
     * iconResId and textResId are resource IDs, passed as they are to setImageResource and
     * setText.
     */
    public SqPopItemView(Context context, int iconResId, int textResId, boolean showRedPoint) {
        super(context);
        isShowRedPoint = showRedPoint;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        FrameLayout iconFrame = new FrameLayout(context);
        ImageView icon = new ImageView(context);
        icon.setImageResource(iconResId);
        // The icon is a fixed 32dp square, converted with dip2px. The red point shares the icon's
        // frame, so RIGHT | TOP puts it on the icon's top-right corner rather than the whole
        // item's.
        int iconSize = SqDensityUtil.dip2px(context, 32);
        iconFrame.addView(icon, new FrameLayout.LayoutParams(iconSize, iconSize));
        if (showRedPoint) {
            ImageView redPoint = new ImageView(context);
            redPoint.setImageResource(R.drawable.sy37_icon_pop_red);
            iconFrame.addView(redPoint, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP));
        }
        addView(iconFrame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TextView text = new TextView(context);
        text.setText(textResId);
        text.setTextColor(Color.WHITE);
        text.setTextSize(12);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public boolean isShowRedPoint() {
        return isShowRedPoint;
    }
}
