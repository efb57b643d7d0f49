package com.cyrelia.function.login.manager.base;

import android.content.Context;
import android.widget.Toast;

import com.sq.sdk.tool.app.SqThreadHelper;
import com.cyrelia.common.data.disk.SpUserInfo;
import com.cyrelia.common.data.external.SqSdkCommonDataRam;
import com.cyrelia.common.ui.dialog.LoadingDialogManager;
import com.cyrelia.platform37.R;

/**
 * Shared UI helpers for login managers. Each one posts to the UI thread, so it can be called from
 * network callbacks.
 */
public class BaseLoginManager {

    protected Context mContext;

    public BaseLoginManager(Context context){
        this.mContext = context;
    }

    protected void loading(){
        SqThreadHelper.postRunInUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialogManager.getInstance().showLoading(mContext);
            }
        });
    }


    protected void stopLoading(){
        SqThreadHelper.postRunInUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialogManager.getInstance().hideLoading();
            }
        });
    }


    /**
     * The display name is read when the toast runs, not when it is posted, so it reflects user
     * info saved just before.
     */
    protected void onTipsSuccess() {

        SqThreadHelper.postRunInUiThread(new Runnable() {
            @Override
            public void run() {
                SpUserInfo userInfo = SqSdkCommonDataRam.getInstance().getUserInfo();
                Toast.makeText(mContext,
                        String.format(mContext.getResources().getString(R.string.str_sy37_login_welcome_fb), userInfo.getDisName()), Toast.LENGTH_SHORT).show();
            }
        });

    }


    protected void onTipsFail(final int msg) {
        SqThreadHelper.postRunInUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, mContext.getResources().getString(msg), Toast.LENGTH_SHORT).show();
            }
        });
    }

}
