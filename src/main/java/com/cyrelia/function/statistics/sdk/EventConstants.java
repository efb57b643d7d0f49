/*
 * Holds the fixed event-name strings that the statistics code passes as the event argument when it
 * reports SDK actions: login pages, login and registration results, Google and other order
 * results, delivery outcomes, floating-window clicks, role creation and entry, and payment
 * submission. The values are plain string literals, so the server receives exactly these texts.
 */
package com.cyrelia.function.statistics.sdk;

/**
 * Each constant is a compile-time String, so a class that references it gets the literal inlined;
 * changing a value therefore needs those classes rebuilt too. The value does not always follow the
 * constant name: EVENT_SUBMIT_ROLE sends "entergame", the two EVENT_SQ_ORDER constants send texts
 * starting with "37_", and EVENT_PAY sends the single letter "p". Several constants pair a step
 * with its results, such as EVENT_GP_ORDER with EVENT_GP_ORDER_SUCCESS and EVENT_GP_ORDER_FAILED,
 * and those strings share a prefix.
 */
public class EventConstants {
    //账号登录页面
    public static final String EVENT_USER_LOGIN_PAGE            = "user_login_page";
    //账号注册页面
    public static final String EVENT_ACCOUNT_REGISTER_PAGE      = "account_register_page";
    //Google登录页面
    public static final String EVENT_GP_LOGIN                   = "gp_login";
    //FB登录页面
    public static final String EVENT_FB_LOGIN                   = "fb_login";
    //TV登录
    public static final String EVENT_AR_LOGIN                   = "ar_login";
    //AL登录
    public static final String EVENT_AL_LOGIN                   = "al_login";
    //点击Google登录成功后
    public static final String EVENT_GP_LOGIN_SUCCESS           = "gp_login_success";
    //点击FB登录成功后
    public static final String EVENT_FB_LOGIN_SUCCESS           = "fb_login_success";
    //直接点击注册按钮
    public static final String EVENT_TOURIST_LOGIN              = "tourist_login";
    //注册成功
    public static final String EVENT_TOURIST_LOGIN_SUCCESS      = "tourist_login_success";
    //点击登录页注册按钮后
    public static final String EVENT_ACCOUNT_REGISTER           = "account_register";
    //账号注册成功
    public static final String EVENT_REGISTER_SUCCESS           = "register_success";
    //点击登录按钮
    public static final String EVENT_ACCOUNT_LOGIN              = "account_login";
    //点击登录卡页面登录按钮后
    public static final String EVENT_ACCOUNT_LOGIN_PAGE         = "account_login_page";
    //无自动登录或上次登录登录成功后
    public static final String EVENT_ACCOUNT_LOGIN_SUCCESS      = "account_login_success";
    //点击自动登录后
    public static final String EVENT_AUTO_LOGIN                 = "auto_login";
    //点击上次登录入口，登录成功后
    public static final String EVENT_USER_LOGIN                 = "user_login";
    //点击登录成功后
    public static final String EVENT_LOGIN_SUCCESS              = "login_success";
    //调用登录接口
    public static final String EVENT_INVOKE_LOGIN               = "invoke_login";
    //激活事件
    public static final String EVENT_ACTIVE                     = "active";
    //忘记密码点击
    public static final String EVENT_FORGET_PW                  = "forget_pw";
    //支付点击填充Google的产品列表
    public static final String EVENT_GP_ORDER                   = "gp_order";
    //Google订单创建成功
    public static final String EVENT_GP_ORDER_SUCCESS           = "gp_order_success";
    //Google订单创建失败
    public static final String EVENT_GP_ORDER_FAILED            = "gp_order_failed";
    //37Wan创建订单成功
    public static final String EVENT_SQ_ORDER_SUCCESS           = "37_order_success";
    //37Wan创建订单失败
    public static final String EVENT_SQ_ORDER_FAILED            = "37_order_failed";
    //发货失败
    public static final String EVENT_DELIVERY_FAILED            = "delivery_failed";
    //发货成功
    public static final String EVENT_DELIVERY_SUCCESS           = "delivery_success";
    //悬浮窗按钮
    public static final String EVENT_FLOATING_VIEW              = "floating_view";
    //切换账号
    public static final String EVENT_FV_CHANGE                  = "fv_change";
    //在线客服
    public static final String EVENT_FV_HELP                    = "fv_help";
    //创建角色
    public static final String EVENT_CREATE_ROLE                = "create_role";
    //提交角色
    public static final String EVENT_SUBMIT_ROLE                = "entergame";
    //支付提交数据
    public static final String EVENT_PAY                        = "p";
}
