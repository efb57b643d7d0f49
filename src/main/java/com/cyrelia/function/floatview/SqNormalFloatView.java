/*
 * Concrete floating ball on top of BaseSqFloatView, using its inherited mContext and
 * isFloatOnLeft. createFloatView builds a fixed-size frame holding one icon; showHideWeltView
 * swaps that icon for a left or right edge image, and the next touch-down restores the normal
 * icon. Both popup builders take their item list from SqNormalPopViewCreator and lay it out in a
 * row, and tapping the popup container dismisses it and makes the ball touchable again. An
 * optional red dot sits in a top corner of the frame and is moved to the side away from the docked
 * edge while dragging.
 */
package com.cyrelia.function.floatview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sq.sdk.tool.util.DisplayUtil;
import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.function.floatview.base.BaseSqFloatView;
import com.cyrelia.function.statistics.sdk.SdkStatisticHelper;
import com.cyrelia.platform37.R;

import java.util.List;

public class SqNormalFloatView extends BaseSqFloatView {
    /**
     * The only image in the frame; its drawable switches between mNormalFloatImgId and the two
     * edge images.
     */
    private ImageView mCenterView;

    private FrameLayout mContentView;

    /**
     * Reused for every dot layout update; refreshRedPosition changes its gravity in place rather
     * than building new params.
     */
    private FrameLayout.LayoutParams mRedPointViewParams;

    private ImageView mRedPointView;

    private boolean isShowRedPoint; //标记是否需要显示红点

    private int mNormalFloatImgId; //正常状态下的悬浮球样式

    private int mLeftHideWeltImgId; //淡入淡出黑匣子悬浮球左边样式

    private int mRightHideWeltImgId; //淡入淡出黑匣子悬浮球右边边样式

    /**
     * True from showHideWeltView until the next touch-down; it keeps repeated calls from resetting
     * the image.
     */
    private boolean isHideWeltViewShowing; //淡入淡出黑匣子效果是否在展示


    public SqNormalFloatView(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(View view) {
        super.onCreate(view);
    }

    @Override
    protected void onViewDown(View v, MotionEvent event) {
        //点击悬浮球回调
        SdkStatisticHelper.sendEvent(true, "floating_view");
        // The statistic is sent on every touch-down, drags included, while the icon is reset only
        // if the edge image is showing.
        if (isHideWeltViewShowing) {
            mCenterView.setImageResource(mNormalFloatImgId);
            isHideWeltViewShowing = false;
        }
    }

    /**
     * Called for each move event, so the side the dot sits on is rechecked on every move.
     */
    @Override
    protected void onViewMove(View v, MotionEvent event) {
        //浮动状态移动的回调
        refreshRedPosition(); //刷新红点位置
    }

    @Override
    protected View createRightPopupView() {
        // SqNormalPopViewCreator's constructor calls createPopupContentView, so this override runs
        // during construction and getPopView below already returns the built container.
        SqNormalPopViewCreator creator = new SqNormalPopViewCreator(mContext) {
            @Override
            protected void createPopupContentView() {
                super.createPopupContentView();
                List<SqPopItemView> views = initPopItemViews();
                if (views.isEmpty()) {
                    return;
                }
                // The right-hand popup container is the R.id.layout view inside the inflated
                // sy37_float_layout_ll layout. Items get a 20dp right margin, mirroring the 20dp
                // left margin of the left-hand popup.
                mPopLinearLayout = LayoutInflater.from(SqNormalFloatView.this.mContext).inflate(R.layout.sy37_float_layout_ll, null).findViewById(R.id.layout);
                LinearLayout.LayoutParams parent_params = new LinearLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                parent_params.gravity = Gravity.CENTER; //居中显示

                LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                childParams.gravity = Gravity.CENTER_VERTICAL;
                childParams.rightMargin = DisplayUtil.dip2px(SqNormalFloatView.this.mContext, 20);

                for (SqPopItemView v : views) {
                    mPopLinearLayout.addView(v, childParams);
                    // mRedPointCount goes up by one for each item whose isShowRedPoint is true,
                    // and is read through getRedPointCount.
                    if (v.isShowRedPoint()) {
                        mRedPointCount = mRedPointCount + 1;
                    }
                }
            }
        };

        // Item clicks end with performClick on this container, so choosing an item also runs this
        // listener, closing the popup and re-enabling touches on the ball.
        creator.getPopView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopView();
                setTouchable(true); //悬浮球可点击
            }
        });
        return creator.getPopView();
    }

    @Override
    protected View createPopupView() {
        SqNormalPopViewCreator creator = new SqNormalPopViewCreator(mContext) {
            @SuppressWarnings("deprecation")
            @Override
            protected void createPopupContentView() {
                super.createPopupContentView();
                List<SqPopItemView> views = initPopItemViews();
                if (views.isEmpty()) {
                    return;
                }
                // The left-hand popup is built in code; a new LinearLayout defaults to horizontal
                // orientation, so the items line up in one row.
                mPopLinearLayout = new LinearLayout(SqNormalFloatView.this.mContext);
                LinearLayout.LayoutParams parent_params = new LinearLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                parent_params.gravity = Gravity.CENTER; //居中显示
                mPopLinearLayout.setLayoutParams(parent_params);

                LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                childParams.gravity = Gravity.CENTER_VERTICAL;
                childParams.leftMargin = DisplayUtil.dip2px(SqNormalFloatView.this.mContext, 20);

                for (SqPopItemView v : views) {
                    mPopLinearLayout.addView(v, childParams);
                    if (v.isShowRedPoint()) {
                        mRedPointCount = mRedPointCount + 1;
                    }
                }
            }
        };

        creator.getPopView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissPopView();
                setTouchable(true);
            }
        });
        return creator.getPopView();
    }

    @Override
    protected View createFloatView() {
        mContentView = new FrameLayout(mContext);
        // The frame size comes from the float_menu_icon_w and float_menu_icon_h dimensions.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) mContext.getResources().getDimension(R.dimen.float_menu_icon_w), (int) mContext.getResources().getDimension(R.dimen.float_menu_icon_h));
        mContentView.setLayoutParams(layoutParams);

        mCenterView = new ImageView(mContext);

        //正常模式
        mNormalFloatImgId = R.drawable.sy37_float_icon;
        mLeftHideWeltImgId = R.drawable.sy37_float_hide_left;
        mRightHideWeltImgId = R.drawable.sy37_float_hide_right;
        mCenterView.setImageResource(mNormalFloatImgId);

        // The same params object is given to the image, so it takes the frame's full width and
        // height.
        mContentView.addView(mCenterView, layoutParams);

        return mContentView;
    }


    @SuppressWarnings("deprecation")
    private void refreshRedStatus(boolean isShow) {
        isShowRedPoint = isShow;
        if (isShowRedPoint) {
            if (mRedPointView == null) {
                mRedPointView = new ImageView(mContext);
                mRedPointView.setImageResource(R.drawable.sy37_icon_pop_red);
            }
            if (mRedPointViewParams == null) {
                //设置红点参数
                mRedPointViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                mRedPointViewParams.gravity = Gravity.RIGHT | Gravity.TOP;
                int marginRight = DisplayUtil.dip2px(mContext, 4);
                int marginTop = DisplayUtil.dip2px(mContext, 5);
                mRedPointViewParams.setMargins(0, marginTop, marginRight, 0);
            }
            if (mContentView.indexOfChild(mRedPointView) < 0) {
                mContentView.addView(mRedPointView, mRedPointViewParams);
            } else {
                SqLogUtil.d("悬浮球红点已经在悬浮球上显示了...");
            }
        } else {
            mContentView.removeView(mRedPointView);
        }
    }

    /**
     * Places the dot opposite the docked edge: docked left gives RIGHT|TOP, docked right gives
     * LEFT|TOP. It returns at once while isShowRedPoint is false, which also keeps it away from
     * mRedPointViewParams before that object exists.
     */
    private void refreshRedPosition() {
        if (!isShowRedPoint) {
            return;
        }
        int rightGravity = Gravity.RIGHT | Gravity.TOP;
        int leftGravity = Gravity.LEFT | Gravity.TOP;
        int gravity = leftGravity;
        if (isFloatOnLeft) {
            gravity = rightGravity;
        } else {
            gravity = leftGravity;
        }
        // updateViewLayout runs only when the side changes; for example, staying on the left
        // across many move events lays out the dot once.
        if (gravity == mRedPointViewParams.gravity) {
            SqLogUtil.d("红点已经在移动的一侧了，不需要变化位置");
        } else {
            mRedPointViewParams.gravity = gravity;
            mContentView.updateViewLayout(mRedPointView, mRedPointViewParams);
        }
    }

    /**
     * Does nothing if the edge image is already showing; otherwise it chooses the left or right
     * image from the docked side.
     */
    @Override
    public void showHideWeltView() {
        // 展示黑匣子悬浮球效果
        if (isHideWeltViewShowing) {
            return;
        }

        isHideWeltViewShowing = true;
        if (isFloatOnLeft) {
            mCenterView.setImageResource(mLeftHideWeltImgId);
        } else {
            mCenterView.setImageResource(mRightHideWeltImgId);
        }
    }
}
