/*
 * Decides from an update config whether to show the update dialog. Nothing happens for a null
 * config or an update type of 1; otherwise the dialog appears only when the remote version is
 * above the installed version code.
 */
package com.cyrelia.function.init.business;

import android.content.Context;

import com.sq.sdk.tool.util.AppUtils;
import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.data.bean.SqUpdateConfigBean;
import com.cyrelia.function.init.ui.UpdateDialog;

import java.lang.ref.WeakReference;

public class SqUpdateHelper {

    private WeakReference<Context> mContext;

    public SqUpdateHelper(Context c) {
        mContext = new WeakReference<>(c);
    }

    public void checkUpdate(SqUpdateConfigBean updateBean) {
        if (updateBean != null) {
            // 类型1表示忽略更新
            if (updateBean.mUpdateType != 1) {
                int localVersionCode = AppUtils.getAppVersionCode(mContext.get(), mContext.get().getPackageName());
                // The comparison is strictly greater: remote 12 against local 11 shows the dialog,
                // while 11 against 11 does not.
                if (updateBean.mVersion > localVersionCode) {
                    SqLogUtil.d("提示版本更新");
                    UpdateDialog.show(mContext.get(), updateBean.mUpdateType, updateBean.mTitle, updateBean.mContent);
                } else {
                    SqLogUtil.d("当前版本不需要更新");
                }
            } else {
                SqLogUtil.d("当前忽略版本更新");
            }
        }
    }
}
