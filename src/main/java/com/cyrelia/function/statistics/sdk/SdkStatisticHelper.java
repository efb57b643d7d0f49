/*
 * Reports one named statistics event and attaches the current user's id and name only when asked
 * to.
 */
package com.cyrelia.function.statistics.sdk;

import com.cyrelia.common.data.disk.SpUserInfo;
import com.cyrelia.common.data.external.SqSdkCommonDataRam;
import com.cyrelia.function.SqSdkHttpUtil;

public class SdkStatisticHelper {
    public static void sendEvent(boolean status,String event){
        String userId = "";
        String userName = "";
        // When status is false or no user info is stored, both values stay empty strings, and a
        // null id or name is also sent as an empty string.
        if(status){
            SpUserInfo info = SqSdkCommonDataRam.getInstance().getUserInfo();
            if(info!=null){
                userId = info.getUserId()==null?"":info.getUserId();
                userName = info.getUserName()==null?"":info.getUserName();
            }
        }
        SqSdkHttpUtil.submitSdkEvent(event,userId,userName);
    }
}
