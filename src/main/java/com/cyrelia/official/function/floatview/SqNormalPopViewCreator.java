/*
 * Builds the popup menu of the floating ball. The constructor keeps the activity context and its
 * application context, then calls createPopupContentView, which does nothing here. Subclasses
 * override it to fill mPopLinearLayout, which getPopView returns. Each menu item's click sends a
 * statistic, then either opens a customer web dialog on the current activity or posts a
 * CHANGE_ACCOUNT SqEvent on the default EventBus. After that it clicks the container so the
 * listener set by the caller runs.
 */
package com.cyrelia.official.function.floatview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sq.sdk.tool.util.SQContextWrapper;
import com.sq.sdk.tool.util.SqResUtil;
import com.cyrelia.common.event.SqEvent;
import com.cyrelia.common.event.SqEventType;
import com.cyrelia.function.floatview.SqPopItemView;
import com.cyrelia.function.login.dialog.CustomerWebDialog;
import com.cyrelia.function.statistics.sdk.SdkStatisticHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SqNormalPopViewCreator {

    private Context mActivityContext;
    protected Context mContext;

    /**
     * Stays null unless a subclass fills it in createPopupContentView. getPopView returns it as it
     * is.
     */
    protected ViewGroup mPopLinearLayout;
    private enum RedPointType{
        CALL_CUSTOM,
        NORMAL_PROBLEM,
        CHANGE_ACCOUNT
    }

    /**
     * Counted by subclasses while they add items.
     */
    protected int mRedPointCount;
    public SqNormalPopViewCreator(Context activityContext){
        mActivityContext = activityContext;
        mContext = mActivityContext.getApplicationContext();
        // Called from the constructor, so an override runs before the subclass's own field
        // initializers and constructor body. Only this class's fields are ready at that point.
        createPopupContentView();
    }

    public ViewGroup getPopView(){
        return mPopLinearLayout;
    }

    public int getRedPointCount() {
        return mRedPointCount;
    }

    protected void createPopupContentView(){
    }

    /**
     * Fixed order: customer service first, then change account. Neither item shows a red dot; the
     * list always holds these two.
     */
    protected List<SqPopItemView> initPopItemViews() {
        List<SqPopItemView> list = new ArrayList<>();

        SqPopItemView customerMenu = new SqPopItemView(mContext, SqResUtil.getDrawableId("sy37_float_customer", mContext), SqResUtil.getStringId("str_sy37_float_customer", mContext), false);
        setRedPointClickEvent(customerMenu, RedPointType.CALL_CUSTOM, "url");
        list.add(customerMenu);

        SqPopItemView accountMenu = new SqPopItemView(mContext, SqResUtil.getDrawableId("sy37_float_change_account", mContext), SqResUtil.getStringId("str_sy37_float_change_account", mContext), false);
        setRedPointClickEvent(accountMenu, RedPointType.CHANGE_ACCOUNT, "url");
        list.add(accountMenu);

        return list;
    }

    /**
     * Only CALL_CUSTOM and CHANGE_ACCOUNT do anything beyond the final click. Any other type only
     * triggers the container's click.
     */
    private void setRedPointClickEvent(SqPopItemView popupMenu, final RedPointType type, final String url) {
        popupMenu.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                switch (type){
                    case CALL_CUSTOM:
                        SdkStatisticHelper.sendEvent(true, "fv_help");
                        new CustomerWebDialog(SQContextWrapper.getActivity()).show();
                        break;
                    case CHANGE_ACCOUNT:
                        SdkStatisticHelper.sendEvent(true, "fv_change");
                        EventBus.getDefault().post(new SqEvent(SqEventType.CHANGE_ACCOUNT));
                        break;
                    default:
                        break;
                }
                // Passes the tap on to the container's own listener, which in SqNormalFloatView
                // closes the popup after the item's action has run.
                mPopLinearLayout.performClick();
            }
        });
    }

    /**
     * Both strings are read as longs, and the result is true only when the current value is
     * strictly greater. For example, "5" stored and "12" current gives true; an unreadable stored
     * value counts as 0, so any positive current value wins.
     */
    private boolean needShowRed(String sharePreUrl, String currentUrl) {
        long oldUrlLong = parseLong(sharePreUrl);
        long newUrlLong = parseLong(currentUrl);
        return newUrlLong > oldUrlLong;
    }

    /**
     * Any parse failure, including null or non-numeric text, gives 0 after the stack trace is
     * printed.
     */
    private long parseLong(String url){
        long urlLong;
        try {
            urlLong = Long.parseLong(url);
        } catch (Exception e) {
            urlLong = 0;
            e.printStackTrace();
        }
        return urlLong;
    }

}
