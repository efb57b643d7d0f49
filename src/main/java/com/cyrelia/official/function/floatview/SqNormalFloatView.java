/*
 * Supplies the views of the floating ball to BaseSqFloatView and reacts to its touch hooks. The
 * ball is a FrameLayout holding one icon, which switches between the normal image and an
 * edge-hidden image that fits the side it sits on. Two popup menus, one laid out for each side,
 * are built with SqNormalPopViewCreator. An optional red dot is added by refreshRedStatus and
 * moved to the corner away from the ball's side as it is dragged.
 */
package com.cyrelia.official.function.floatview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sq.sdk.tool.util.DisplayUtil;
import com.sq.sdk.tool.util.SqLogUtil;
import com.sq.sdk.tool.util.SqResUtil;
import com.cyrelia.function.floatview.SqPopItemView;
import com.cyrelia.official.function.floatview.base.BaseSqFloatView;
import com.cyrelia.function.statistics.sdk.SdkStatisticHelper;

import java.util.List;

public class SqNormalFloatView extends BaseSqFloatView {

    /**
     * Set only in refreshRedStatus. While it is false, refreshRedPosition does nothing.
     */
    private boolean isShowRedPoint;

    private FrameLayout mContentView;

    /**
     * Created in createFloatView. onViewDown and showHideWeltView call it without a null check, so
     * they need the float view to exist.
     */
    private ImageView mCenterView;
    /**
     * The three image ids are resolved once in createFloatView and reused on every icon swap.
     */
    private int mNormalFloatImgId;
    private int mLeftHideWeltImgId;
    private int mRightHideWeltImgId;

    public SqNormalFloatView(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(View rootView) {
        super.onCreate(rootView);

    }

    @Override
    protected void onViewDown(View anchorView, MotionEvent event) {
        SdkStatisticHelper.sendEvent(true, "floating_view");
        if(isHideWeltViewShowing){
            mCenterView.setImageResource(mNormalFloatImgId);
            isHideWeltViewShowing = false;
        }
    }

    @Override
    protected void onViewMove(View anchorView, MotionEvent event) {
        // Runs on every move event; refreshRedPosition returns at once unless the dot has to
        // change sides.
        refreshRedPosition();
    }

    @Override
    protected View createRightPopupView(){
        // This override runs inside the creator's constructor, so it can only use what is already
        // set, such as the creator's own mContext. Items are laid out from sy37_float_layout_ll
        // with a 20 dp right margin each.
        SqNormalPopViewCreator creator = new SqNormalPopViewCreator(mContext){
            @Override
            protected void createPopupContentView() {
                super.createPopupContentView();
                List<SqPopItemView> popupMenuList = initPopItemViews();
                if(popupMenuList.isEmpty()) return;
                View containerView = LayoutInflater.from(mContext).inflate(SqResUtil.getLayoutId("sy37_float_layout_ll", mContext), null);
                mPopLinearLayout = containerView.findViewById(SqResUtil.getId("layout", mContext));
                LinearLayout.LayoutParams containerViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                containerViewLayoutParams.gravity = Gravity.CENTER;

                LinearLayout.LayoutParams menuViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                menuViewParams.gravity = Gravity.CENTER_VERTICAL;
                menuViewParams.rightMargin = DisplayUtil.dip2px(mContext, 20);
                // mRedPointCount is the creator's own field, so each creator counts only the items
                // of its own popup.
                for (SqPopItemView popupMenu : popupMenuList) {
                    mPopLinearLayout.addView(popupMenu, menuViewParams);
                    if(popupMenu.isShowRedPoint()){
                        mRedPointCount++;
                    }
                }
            }
        };
        // Each menu item ends its click by calling performClick on this container, so after every
        // item action this listener also closes the popup and makes the ball touchable again.
        creator.getPopView().setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dismissPopView();
                setTouchable(true);
            }
        });
        return creator.getPopView();
    }

    @Override
    protected View createPopupView() {
        SqNormalPopViewCreator creator = new SqNormalPopViewCreator(mContext){
              @Override
              protected void createPopupContentView() {
                  super.createPopupContentView();
                  List<SqPopItemView> popupMenuList = initPopItemViews();
                  if(popupMenuList.isEmpty()){
                      return;
                  }
                  mPopLinearLayout = new LinearLayout(mContext);
                  LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                  layoutParams.gravity = Gravity.CENTER;
                  mPopLinearLayout.setLayoutParams(layoutParams);
                  LinearLayout.LayoutParams menuViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                  menuViewParams.gravity = Gravity.CENTER_VERTICAL;
                  menuViewParams.leftMargin = DisplayUtil.dip2px(mContext, 20);
                  for (SqPopItemView popupMenu : popupMenuList) {
                      mPopLinearLayout.addView(popupMenu, menuViewParams);
                      if(popupMenu.isShowRedPoint()){
                          mRedPointCount++;
                      }
                  }
            }
        };
        creator.getPopView().setOnClickListener(new View.OnClickListener(){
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
        // The same params object sizes both the container and the icon, so the icon fills the
        // whole ball.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) mContext.getResources().getDimension(SqResUtil.getDimenId("float_menu_icon_w", mContext)), (int) mContext.getResources().getDimension(SqResUtil.getDimenId("float_menu_icon_h", mContext)));
        mContentView.setLayoutParams(params);

        mCenterView = new ImageView(mContext);
        mNormalFloatImgId = SqResUtil.getDrawableId("sy37_float_icon", mContext);
        mLeftHideWeltImgId = SqResUtil.getDrawableId("sy37_float_hide_left", mContext);
        mRightHideWeltImgId = SqResUtil.getDrawableId("sy37_float_hide_right", mContext);
        mCenterView.setImageResource(mNormalFloatImgId);

        mContentView.addView(mCenterView, params);
        return mContentView;
    }

    private ImageView mRedPointView;
    private FrameLayout.LayoutParams mRedPointViewParams;
    /**
     * The dot view and its layout params are made once, with a top-right position, 4 dp right
     * margin and 5 dp top margin, and then reused. The dot is added only when it is not already a
     * child of the content view. Hiding removes it without clearing the cached view.
     */
    private void refreshRedStatus(boolean isShowRed){
        isShowRedPoint = isShowRed;

        if(isShowRedPoint){
            if(mRedPointView == null){
                mRedPointView = new ImageView(mContext);
                mRedPointView.setImageResource(SqResUtil.getDrawableId("sy37_icon_pop_red", mContext));
            }
            if(mRedPointViewParams == null){
                mRedPointViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mRedPointViewParams.gravity = Gravity.RIGHT|Gravity.TOP;

                int marginRight = DisplayUtil.dip2px(mContext, 4);
                int marginTop = DisplayUtil.dip2px(mContext, 5);
                mRedPointViewParams.setMargins(0, marginTop, marginRight, 0);
            }
            if(mContentView.indexOfChild(mRedPointView) < 0){
                mContentView.addView(mRedPointView, mRedPointViewParams);
            }else{
                SqLogUtil.d("悬浮球红点已经在悬浮球上显示了...");
            }
        }else{
            mContentView.removeView(mRedPointView);
        }
    }

    /**
     * The dot sits in the top corner away from the ball's side: a ball on the left gets RIGHT|TOP,
     * and a ball on the right gets LEFT|TOP. For example, dragging from left to right changes
     * RIGHT|TOP to LEFT|TOP and relays out once; further moves on the same side return early.
     */
    private void refreshRedPosition(){
        if(!isShowRedPoint) return;
        int gravity = Gravity.RIGHT|Gravity.TOP;
        if(isFloatOnLeft){
            gravity = Gravity.RIGHT|Gravity.TOP;
        }else{
            gravity = Gravity.LEFT|Gravity.TOP;
        }
        if(gravity == mRedPointViewParams.gravity){
            SqLogUtil.d("红点已经在移动的一侧了，不需要变化位置");
            return;
        }
        mRedPointViewParams.gravity = gravity;
        mContentView.updateViewLayout(mRedPointView, mRedPointViewParams);
    }

    private boolean isHideWeltViewShowing;
    @Override
    public void showHideWeltView() {
        if(isHideWeltViewShowing) return;
        isHideWeltViewShowing = true;
        if(isFloatOnLeft){
            mCenterView.setImageResource(mLeftHideWeltImgId);
        }else{
            mCenterView.setImageResource(mRightHideWeltImgId);
        }
    }

}
