package com.cyrelia.common.other;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cyrelia.common.data.bean.RoleInfoBean;
import com.cyrelia.common.data.disk.SpRoleInfoBean;
import com.cyrelia.common.data.disk.SpUserInfo;
import com.cyrelia.common.data.external.SqSdkCommonDataRam;

/**
 * 网页链接工具
 */
public class UrlUtil {

    /**
     * 给服务页面的链接加上当前用户与角色参数：uid、token、server（区服 id）、role（角色 id），
     * 再接上 extra（形如 "a=1&b=2"，可为空）。
     * An empty url comes back unchanged, so callers can still tell that nothing is to be loaded.
     * For example "http://h/n.html" with uid 7 gives "http://h/n.html?uid=7&token=...&server=...&role=...".
     */
    public static String constructWebUrlParam(Context context, String url, String extra) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        SpUserInfo userInfo = SqSdkCommonDataRam.getInstance().getUserInfo();
        RoleInfoBean roleInfo = new SpRoleInfoBean().getRoleInfoBean();
        StringBuilder builder = new StringBuilder(url);
        builder.append(url.contains("?") ? "&" : "?");
        builder.append("uid=").append(encode(userInfo.getUserId()));
        builder.append("&token=").append(encode(userInfo.getToken()));
        builder.append("&server=").append(encode(roleInfo.getServerId()));
        builder.append("&role=").append(encode(roleInfo.getRoleId()));
        if (!TextUtils.isEmpty(extra)) {
            builder.append(extra.startsWith("&") ? "" : "&").append(extra);
        }
        return builder.toString();
    }

    private static String encode(String value) {
        return value == null ? "" : Uri.encode(value);
    }
}
