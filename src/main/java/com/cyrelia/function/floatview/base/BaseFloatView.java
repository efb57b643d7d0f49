package com.cyrelia.function.floatview.base;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.sq.sdk.tool.util.SqLogUtil;

/**
 * 悬浮窗基类：把 createFloatView() 创建的 View 作为一个悬浮窗口加到 WindowManager 上，
 * 可拖动，并提供显示、移动、触摸开关和销毁。
 * The view is created on the first show, after the subclass fields are initialised, so
 * createFloatView and onCreate may use them.
 */
public abstract class BaseFloatView {

    protected Context mContext;
    protected WindowManager mWindowManager;
    protected WindowManager.LayoutParams mViewParams;

    private View mFloatView;
    private boolean isShowing;

    public BaseFloatView(Context context) {
        mContext = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mViewParams = new WindowManager.LayoutParams();
        // An overlay window, so it stays above the game's activity and needs the overlay permission.
        mViewParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        mViewParams.format = PixelFormat.TRANSLUCENT;
        // Not focusable, so keys keep going to the game.
        mViewParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mViewParams.gravity = Gravity.LEFT | Gravity.TOP;
        mViewParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mViewParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * 在 (x, y) 处显示悬浮窗，已显示时只移动位置
     */
    public void show(int x, int y) {
        if (mFloatView == null) {
            mFloatView = createFloatView();
            mFloatView.setOnTouchListener(new DragTouchListener(createTouchListener()));
            onCreate(mFloatView);
        }
        mViewParams.x = x;
        mViewParams.y = y;
        if (isShowing) {
            mWindowManager.updateViewLayout(mFloatView, mViewParams);
            return;
        }
        try {
            mWindowManager.addView(mFloatView, mViewParams);
            isShowing = true;
        } catch (Exception e) {
            // Without the overlay permission the window manager refuses the window.
            SqLogUtil.e("悬浮窗显示失败: " + e);
        }
    }

    /**
     * 移动悬浮窗到 (x, y)
     */
    public void updatePosition(int x, int y) {
        mViewParams.x = x;
        mViewParams.y = y;
        if (isShowing) {
            mWindowManager.updateViewLayout(mFloatView, mViewParams);
        }
    }

    /**
     * 设置悬浮窗是否接收触摸事件
     */
    public void setTouchable(boolean touchable) {
        if (touchable) {
            mViewParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        } else {
            mViewParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        }
        if (isShowing) {
            mWindowManager.updateViewLayout(mFloatView, mViewParams);
        }
    }

    /**
     * 移除悬浮窗
     */
    public void onDestroy() {
        if (isShowing) {
            mWindowManager.removeViewImmediate(mFloatView);
            isShowing = false;
        }
    }

    /**
     * 创建悬浮窗显示的 View
     */
    protected abstract View createFloatView();

    /**
     * 悬浮窗的触摸监听，拖动之外的处理（如贴边）
     */
    protected abstract View.OnTouchListener createTouchListener();

    /**
     * View 创建后回调
     */
    protected abstract void onCreate(View view);

    /**
     * Moves the window with the finger, then hands each event to the subclass listener. The
     * ACTION_UP that ends a drag reaches the view as ACTION_CANCEL, so it is not taken as a click.
     */
    private class DragTouchListener implements View.OnTouchListener {
        private final View.OnTouchListener mListener;
        private float mDownX;
        private float mDownY;
        private int mStartX;
        private int mStartY;
        private boolean isDragging;

        DragTouchListener(View.OnTouchListener listener) {
            mListener = listener;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getRawX();
                    mDownY = event.getRawY();
                    mStartX = mViewParams.x;
                    mStartY = mViewParams.y;
                    isDragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int dx = (int) (event.getRawX() - mDownX);
                    int dy = (int) (event.getRawY() - mDownY);
                    int slop = ViewConfiguration.get(mContext).getScaledTouchSlop();
                    if (isDragging || Math.abs(dx) > slop || Math.abs(dy) > slop) {
                        isDragging = true;
                        updatePosition(mStartX + dx, mStartY + dy);
                    }
                    break;
                default:
                    break;
            }
            boolean handled = mListener != null && mListener.onTouch(v, event);
            if (event.getAction() == MotionEvent.ACTION_UP && isDragging) {
                event.setAction(MotionEvent.ACTION_CANCEL);
            }
            return handled;
        }
    }
}
