/*
 * Reports a game role's information to the server. It logs which kind of report this is, stores
 * the role locally as the most recently reported one, then submits it and logs the outcome.
 */
package com.cyrelia.function.statistics.user;

import android.content.Context;

import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.data.bean.RoleInfoBean;
import com.cyrelia.common.data.disk.SpRoleInfoBean;
import com.cyrelia.common.net.HttpCallBack;
import com.cyrelia.common.net.Response;
import com.cyrelia.function.SqSdkHttpUtil;

/**
 * 渠道后台统计角色信息
 */
public class PlayerInfoHelper {

    /**
     * 提交角色信息
     */
    public static void sumbitInfo(Context context, RoleInfoBean bean,int type) {
        // type 0 is role creation, 1 a level-up and 2 server entry; the value only picks the log
        // line and changes nothing that is saved or sent.
        switch (type){
            case 0:
                SqLogUtil.d("上报创建角色统计信息");
                break;
            case 1:
                SqLogUtil.d("上报角色升级信息");
                break;
            case 2:
                SqLogUtil.d("角色进服上报角色信息");
            default:
                break;
        }
        // 本地保存最近上报的角色
        new SpRoleInfoBean().saveRoleInfoBean(bean);
        // The save runs before the request, so the role stays stored even when the upload fails.
        SqSdkHttpUtil.submitRoleInfo(context, bean, new HttpCallBack() {
            @Override
            public void onRequestSuccess(Response msg) {
                if (msg.getState() == 0) {
                    SqLogUtil.d("上报玩家信息成功");
                } else {
                    SqLogUtil.d("上报玩家信息失败，因为"+msg.getMessage());
                }
            }

            @Override
            public void onRequestError(String error) {
                SqLogUtil.d("上报玩家信息失败");
            }
        });
    }
}
