/*
 * Keeps a floating view docked to a screen edge and opens a popup panel beside it when clicked.
 * onCreate measures the view, sets its click handler and builds one PopupWindow from left and
 * right content views that subclasses supply. The touch listener tracks which half of the screen
 * the finger is on and, on release, moves the view to x 0 or the display width. clickFloatView
 * toggles the popup on the side given by isFloatOnLeft. Each touch or show is timestamped for the
 * 3000 ms check in needShowHideWeltView.
 */
package com.cyrelia.function.floatview.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.util.SqDensityUtil;
import com.cyrelia.platform37.R;

/**
 * Description:支持贴边隐藏显示item浮窗
 */
public abstract class BaseSqFloatView extends BaseFloatView {

    private PopupWindow mPopupWindow;
    private View mPopLeftContentView;
    private View mPopRightContentView;
    /**
     * Measured once in onCreate with unspecified specs; showOnLeft and showOnRight subtract it
     * from the display height to centre the view vertically.
     */
    private int mViewHeight;

    private final long TIME_TRANSLUCENTHIDE_THRESHOLD = 3000;
    /**
     * Updated on each move and on release by comparing the raw touch x with half the display
     * width; clickFloatView reads it to pick the popup side.
     */
    protected boolean isFloatOnLeft = true;
    /**
     * Stamped on every touch event and on each show; needShowHideWeltView needs more than 3000 ms
     * to have passed since this value.
     */
    private long mLastShowFloatTime;
    private int mPopupWindowAnimStyleLeftInId = 0;
    private int mPopupWindowAnimStyleRightInId = 0;

    public BaseSqFloatView(Context context) {
        super(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(View floatView) {

        floatView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mViewHeight = floatView.getMeasuredHeight();
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickFloatView(v);
            }
        });

        mPopLeftContentView = createPopupView();
        mPopRightContentView = createRightPopupView();

        mPopupWindow = new PopupWindow(mPopLeftContentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindowAnimStyleLeftInId = R.style.Sy37PopupWindowAnimStyleLeftIn;
        mPopupWindowAnimStyleRightInId = R.style.Sy37PopupWindowAnimStyleRightIn;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected View.OnTouchListener createTouchListener() {
        // Returns false for every event, so the view still handles the touch itself and the click
        // listener set in onCreate can fire.
        return (v, event) -> {
            int width = mWindowManager.getDefaultDisplay().getWidth();
            int halfWidth = width / 2;
            mLastShowFloatTime = System.currentTimeMillis();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    onViewDown(v, event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    isFloatOnLeft = (event.getRawX() < halfWidth);
                    onViewMove(v, event);
                    break;
                // Snaps to the nearer edge, e.g. on a 1080-wide display a release at raw x 600 is
                // not below 540, so the view goes to x 1080 and isFloatOnLeft becomes false.
                case MotionEvent.ACTION_UP:
                    SqLogUtil.d("进行贴边处理");
                    if (event.getRawX() < halfWidth) {
                        SqLogUtil.d("往左边贴边");
                        isFloatOnLeft = true;
                        updatePosition(0, mViewParams.y);
                    } else {
                        SqLogUtil.d("往右边贴边");
                        isFloatOnLeft = false;
                        updatePosition(width, mViewParams.y);
                    }
                    break;
            }
            return false;
        };
    }

    protected abstract void onViewDown(View v, MotionEvent event);

    protected abstract void onViewMove(View v, MotionEvent event);

    public void showOnLeft() {
        isFloatOnLeft = true;
        // Centres the view vertically: with a display height of 1920 and a 120 px view, y = (1920
        // - 120) / 2 = 900.
        show(0, (mWindowManager.getDefaultDisplay().getHeight() - mViewHeight) / 2);
        mLastShowFloatTime = System.currentTimeMillis();
    }

    public void showOnRight() {
        isFloatOnLeft = false;
        show(mWindowManager.getDefaultDisplay().getWidth(), (mWindowManager.getDefaultDisplay().getHeight() - mViewHeight) / 2);
        mLastShowFloatTime = System.currentTimeMillis();
    }

    private void clickFloatView(View view) {
        if (mPopupWindow == null) {
            SqLogUtil.e("mPopupWindow is null! 点击无效！");
            return;
        }
        // A second click closes the popup and calls setTouchable(true), undoing the
        // setTouchable(false) made when it opened.
        if (mPopupWindow.isShowing()) {
            SqLogUtil.d("隐藏悬浮球");
            mPopupWindow.dismiss();
            setTouchable(true);
        } else {
            SqLogUtil.d("点击显示");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                mPopupWindow.setAttachedInDecor(false);
            }
            // The same PopupWindow serves both sides, so content view, background and animation
            // style are swapped before each showAtLocation to match the edge the view is docked
            // to.
            if (isFloatOnLeft) {
                mPopupWindow.setContentView(mPopLeftContentView);
                mPopLeftContentView.setBackground(ContextCompat.getDrawable(view.getContext().getApplicationContext(), R.drawable.sy37_float_bg));
                mPopupWindow.setAnimationStyle(mPopupWindowAnimStyleLeftInId);
                // Offsets are 68 dp horizontally and 2 dp vertically, converted to pixels, taken
                // from the left edge here and from the right edge in the other branch.
                mPopupWindow.showAtLocation(view, Gravity.LEFT, SqDensityUtil.dip2px(mContext, 68), SqDensityUtil.dip2px(mContext, 2));
            } else {
                mPopupWindow.setContentView(mPopRightContentView);
                mPopRightContentView.setBackground(ContextCompat.getDrawable(view.getContext().getApplicationContext(), R.drawable.sy37_float_bg_right));
                mPopupWindow.setAnimationStyle(mPopupWindowAnimStyleRightInId);
                mPopupWindow.showAtLocation(view, Gravity.RIGHT, SqDensityUtil.dip2px(mContext, 68), SqDensityUtil.dip2px(mContext, 2));
            }
            setTouchable(false);
        }
    }

    protected abstract View createPopupView();

    protected abstract View createRightPopupView();

    protected void dismissPopView() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public abstract void showHideWeltView();

    public boolean needShowHideWeltView() {
        // True only while no popup is visible and more than 3000 ms have passed since the last
        // touch or show; a last stamp at 10000 ms gives true from 13001 ms on.
        return (mPopupWindow == null || !mPopupWindow.isShowing())
                && System.currentTimeMillis() - mLastShowFloatTime > TIME_TRANSLUCENTHIDE_THRESHOLD;
    }
}
