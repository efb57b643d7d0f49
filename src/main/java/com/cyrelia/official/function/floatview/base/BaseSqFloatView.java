/*
 * Runs a floating button that snaps to the left or right screen edge after a drag, and on click
 * opens or closes a popup menu whose content, background and entry animation depend on that side.
 * onCreate measures the view, wires the click handler, asks subclasses for both menu views and
 * creates one PopupWindow whose content is swapped on each click. Touches and the show methods
 * record the time of last activity. needShowHideWeltView compares that time with a 3000 ms
 * threshold so a subclass's showHideWeltView can act on an idle button while the menu is closed.
 */
package com.cyrelia.official.function.floatview.base;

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
import com.sq.sdk.tool.util.SqResUtil;
import com.cyrelia.common.util.SqDensityUtil;
import com.cyrelia.function.floatview.base.BaseFloatView;

/**
 * 继承悬浮球，实现了将View直接调用到右侧和左侧，点击弹出悬浮菜单存在于左侧和右侧所需要的差别，即右侧布局可与左侧不同
 * 可复用这些差别
 */

public abstract class BaseSqFloatView extends BaseFloatView {

    /**
     * Menu content for a left-side button; the right-side view below is used otherwise. Both are
     * built once in onCreate and swapped into the same PopupWindow.
     */
    private View mPopLeftContentView;
    private View mPopRightContentView;

    private PopupWindow mPopupWindow;
    private int mViewHeight;
    /**
     * Wall-clock milliseconds of the last touch or show call; idle time is measured from it.
     */
    private long mLastShowFloatTime;

    /**
     * Idle time in milliseconds that must be exceeded before needShowHideWeltView returns true.
     */
    private final long TIME_TRANSLUCENTHIDE_THRESHOLD = 3000;

    //float在左侧还是右侧显示,默认为左侧
    protected boolean isFloatOnLeft = true;

    /**
     * 弹窗动画资源
     */
    private int mPopupWindowAnimStyleLeftInId = 0;
    /**
     * Style ids resolved by name in onCreate; they stay 0 until then.
     */
    private int mPopupWindowAnimStyleRightInId = 0;

    public BaseSqFloatView(Context context) {
        super(context);
    }

    /**
     * 1、给View添加点击事件
     * 2、测量View高度以便后续的View显示时定位
     * 3、创建PopupWindow，弹窗显示时的动画定义
     *
     * @param view 用于显示悬浮球图标的View
     */
    @Override
    protected void onCreate(View view) {
        // UNSPECIFIED lets the view report its natural height, which showOnLeft and showOnRight
        // use to centre it vertically.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mViewHeight = view.getMeasuredHeight();

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickFloatView(v);
            }
        });

        // 准备悬浮菜单数据
        mPopLeftContentView = createPopupView();
        // The window below starts with the left view; clickFloatView replaces its content on every
        // open.
        mPopRightContentView = createRightPopupView();
        //新建弹窗
        mPopupWindow = new PopupWindow(mPopLeftContentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
        //弹窗外部区域不可触摸
        mPopupWindow.setOutsideTouchable(false);

        // Both animation ids are looked up once here and applied on each click according to the
        // current side.
        mPopupWindowAnimStyleLeftInId = SqResUtil.getStyleId("Sy37PopupWindowAnimStyleLeftIn", mContext);

        mPopupWindowAnimStyleRightInId = SqResUtil.getStyleId("Sy37PopupWindowAnimStyleRightIn", mContext);
    }

    /**
     * 创建左侧显示的内容(悬浮菜单)
     */
    protected abstract View createPopupView();

    /**
     * 右侧显示的内容(悬浮菜单)
     */
    protected abstract View createRightPopupView();

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected View.OnTouchListener createTouchListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Width is read on every event, so a rotation between gestures changes the split
                // point; at 1080 px wide, halfScreenWidth is 540.
                int phoneWidth = mWindowManager.getDefaultDisplay().getWidth();
                int halfScreenWidth = phoneWidth / 2;
                // Any touch event, including each move, resets the idle timer.
                mLastShowFloatTime = System.currentTimeMillis();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        onViewDown(v, event);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The side is tracked live from the finger's raw x: rawX 600 on a 1080 px
                        // screen marks the right side.
                        isFloatOnLeft = event.getRawX() < halfScreenWidth;
                        //view移动接口回调
                        onViewMove(v, event);
                        break;
                    case MotionEvent.ACTION_UP:
                        //靠边效果
                        SqLogUtil.d("进行贴边处理");

                        //如果是左边就将x轴移到0 ，右边就移到屏幕的宽度phoneWidth
                        if (event.getRawX() < halfScreenWidth) {
                            // 移动到左边
                            SqLogUtil.d("往左边贴边");
                            isFloatOnLeft = true;

                            // Snaps to x 0 and keeps the current y; the right branch passes the
                            // full screen width as x.
                            updatePosition(0, mViewParams.y);
                        } else {
                            // 移动到右边
                            SqLogUtil.d("往右边贴边");
                            isFloatOnLeft = false;

                            updatePosition(phoneWidth, mViewParams.y);
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the click listener set in
                // onCreate still receives the tap.
                return false;
            }
        };
    }

    /**
     * 使得Window移动到左侧
     */
    public void showOnLeft() {
        isFloatOnLeft = true;
        // Centres vertically: a 1920 px tall display and a 120 px view give y = (1920 - 120) / 2 =
        // 900.
        show(0, (mWindowManager.getDefaultDisplay().getHeight() - mViewHeight) / 2);
        mLastShowFloatTime = System.currentTimeMillis();
    }

    /**
     * 使得Window移动到右侧
     */
    public void showOnRight() {
        isFloatOnLeft = false;
        show(mWindowManager.getDefaultDisplay().getWidth(), (mWindowManager.getDefaultDisplay().getHeight() - mViewHeight) / 2);
        mLastShowFloatTime = System.currentTimeMillis();
    }

    /**
     * 悬浮球被点击回调
     */
    private void clickFloatView(View v) {
        // A click toggles the menu: it closes it if shown, otherwise opens it on the current side.
        if (mPopupWindow == null) {
            SqLogUtil.e("mPopupWindow is null! 点击无效！");
            return;
        } else if (mPopupWindow.isShowing()) {
            SqLogUtil.d("隐藏悬浮球");
            mPopupWindow.dismiss();
            // Makes the button touchable again; opening the menu turned touch off.
            setTouchable(true);

        } else {
            SqLogUtil.d("点击显示");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                // setAttachedInDecor exists only from API 22, hence the version check.
                mPopupWindow.setAttachedInDecor(false);
            }
            if (isFloatOnLeft) {
                mPopupWindow.setContentView(mPopLeftContentView);
                // The background drawable is looked up by name on each open; the right side uses
                // its own drawable.
                mPopLeftContentView.setBackground(ContextCompat.getDrawable(v.getContext().getApplicationContext(), SqResUtil.getDrawableId("sy37_float_bg", mContext)));
                //设置弹出窗口的动画风格
                mPopupWindow.setAnimationStyle(mPopupWindowAnimStyleLeftInId);

                // Offsets of 68 dp across and 2 dp down are converted to pixels for the current
                // density and measured from the left edge because of Gravity.LEFT.
                mPopupWindow.showAtLocation(v, Gravity.LEFT, SqDensityUtil.dip2px(mContext, 68), SqDensityUtil.dip2px(mContext, 2));
            } else {
                mPopupWindow.setContentView(mPopRightContentView);
                mPopRightContentView.setBackground(ContextCompat.getDrawable(v.getContext().getApplicationContext(), SqResUtil.getDrawableId("sy37_float_bg_right", mContext)));
                mPopupWindow.setAnimationStyle(mPopupWindowAnimStyleRightInId);

                // Same offsets as the left branch, but Gravity.RIGHT measures the horizontal one
                // from the right edge.
                mPopupWindow.showAtLocation(v, Gravity.RIGHT, SqDensityUtil.dip2px(mContext, 68), SqDensityUtil.dip2px(mContext, 2));
            }

            // The button stops taking touches while the menu is open; the dismiss branch above
            // restores it.
            setTouchable(false);
        }
    }

    /**
     * Closes the menu only if it exists and is showing, so callers need no checks of their own.
     */
    protected void dismissPopView() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * 定时显示或者隐藏浮球状态
     */
    public abstract void showHideWeltView();

    /**
     * 检查是否需要隐藏浮球
     * - 当长时间没有被点击或滑动时，应当需要隐藏浮球
     *
     * @return 返回真时表示可以隐藏浮球
     */
    public boolean needShowHideWeltView() {
        // True only when the menu is not showing and more than 3000 ms have passed: last activity
        // at 10000 and now 13500 gives 3500, which is true, while exactly 3000 is false.
        return (((mPopupWindow == null) || !mPopupWindow.isShowing())
                && System.currentTimeMillis() - mLastShowFloatTime > TIME_TRANSLUCENTHIDE_THRESHOLD);
    }

    /**
     * view 按下时触发(ACTION_DOWN)
     *
     * @param v View
     * @param e MotionEvent
     */
    protected abstract void onViewDown(View v, MotionEvent e);

    /**
     * view 移动时触发(ACTION_MOVE)
     *
     * @param v View
     * @param e MotionEvent
     */
    protected abstract void onViewMove(View v, MotionEvent e);
}
