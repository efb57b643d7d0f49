package com.cyrelia.function.statistics.event;

import java.util.Map;

public interface IReporter {
    //事件
    String EVENT_LOGIN = "event_login";                             //账户注册完成
    String EVENT_COMPLETED_TUTORIAL = "event_completed_tutorial";   //新手教程完成
    String EVENT_LEVEL_ACHIEVED = "event_level_achieved";           //玩家升级
    String EVENT_INITIATED_CHECKOUT = "event_initiated_checkout";   //发起付费
    String EVENT_PURCHASED = "event_purchased";                     //付费完成
    String EVENT_PURCHASED_CANCEL = "event_purchased_cancel";       //付费取消
    String EVENT_CREATE_ROLE = "event_create_role";                 //创建角色

    String PURCHASED_DETAIL = "purchased_detail";                   //付费成功上报类型
    //最特殊的业务：付费成功事件上报
    //0-不带金额 1-固定金额1 USD 2-使用设置的金额
    int REPORT_PURCHASED_TYPE_0 = 0;
    int REPORT_PURCHASED_TYPE_1 = 1;
    int REPORT_PURCHASED_TYPE_ALL = 2;

    /**
     * 单个事件上报
     *
     * @param eventName 事件名
     * @param kvMap     事件key，value
     */
    void report(String eventName, Map<String, String> kvMap);
}
