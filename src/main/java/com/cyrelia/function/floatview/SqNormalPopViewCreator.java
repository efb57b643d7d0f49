/*
 * Supplies the floating ball's popup items and their click handling. The customer item sends the
 * fv_help statistic and opens a CustomerWebDialog on the current activity; the change-account item
 * sends fv_change and posts a CHANGE_ACCOUNT SqEvent on the default EventBus. Subclasses build the
 * container by overriding createPopupContentView, which the constructor calls, and fill
 * mPopLinearLayout and mRedPointCount for the getters. Every item click ends by clicking the
 * container, so the owner's listener can close the popup.
 */
package com.cyrelia.function.floatview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sq.sdk.tool.util.SQContextWrapper;
import com.cyrelia.common.event.SqEvent;
import com.cyrelia.common.event.SqEventType;
import com.cyrelia.function.login.dialog.CustomerWebDialog;
import com.cyrelia.function.statistics.sdk.SdkStatisticHelper;
import com.cyrelia.platform37.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SqNormalPopViewCreator {

    private Context mContext;
    private Context mActivityContext;
    protected ViewGroup mPopLinearLayout;
    protected int mRedPointCount;

    /**
     * createPopupContentView is called from this constructor, so an override runs before any field
     * initialisers of the subclass.
     */
    public SqNormalPopViewCreator(Context context) {
        mActivityContext = context;
        mContext = context.getApplicationContext();
        createPopupContentView();
    }

    public ViewGroup getPopView() {
        return mPopLinearLayout;
    }

    public int getRedPointCount() {
        return mRedPointCount;
    }

    /**
     * Builds new views on each call, always two, in this order: customer, then change account.
     */
    protected List<SqPopItemView> initPopItemViews() {
        List<SqPopItemView> itemViews = new ArrayList<SqPopItemView>();
        String url = "url";
        //客服
        SqPopItemView customer = new SqPopItemView(mContext, R.drawable.sy37_float_customer, R.string.str_sy37_float_customer, false);

        setRedPointClickEvent(customer, RedPointType.CALL_CUSTOM, url);
        itemViews.add(customer);

        //切换账号
        SqPopItemView changeAccount = new SqPopItemView(mContext, R.drawable.sy37_float_change_account, R.string.str_sy37_float_change_account, false);
        setRedPointClickEvent(changeAccount, RedPointType.CHANGE_ACCOUNT, url);
        itemViews.add(changeAccount);

        return itemViews;
    }

    protected void createPopupContentView() {
    }

    /**
     * NORMAL_PROBLEM has no branch in the click switch, so such an item would only trigger the
     * container click.
     */
    private enum RedPointType {
        CALL_CUSTOM,//呼出客服
        NORMAL_PROBLEM, //常见问题
        CHANGE_ACCOUNT
    }

    private void setRedPointClickEvent(SqPopItemView itemView, final RedPointType type, final String url) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (type) {
                    case CALL_CUSTOM:
                        SdkStatisticHelper.sendEvent(true, "fv_help");
                        new CustomerWebDialog(SQContextWrapper.getActivity()).show();
                        break;
                    case CHANGE_ACCOUNT:
                        SdkStatisticHelper.sendEvent(true, "fv_change");

                        //切换账号
                        EventBus.getDefault().post(new SqEvent(SqEventType.CHANGE_ACCOUNT));


                        break;
                    default:
                        break;
                }
                // Runs after every branch, default included, so the container's click listener
                // fires for any item.
                mPopLinearLayout.performClick();
            }
        });
    }

    private boolean needShowRed(String previous, String current) {
        long pTimes = parseLong(previous);
        long cTimes = parseLong(current);
        return cTimes > pTimes;
    }

    private long parseLong(String value) {
        long result = 0;

        try {
            result = Long.parseLong(value);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
