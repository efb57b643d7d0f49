/*
 * Callback for changing login pages; onSwitch takes one of the PAGE_ codes declared here, and the
 * bind codes reuse the login and register pages.
 */
package com.cyrelia.function.login;

public interface LoginPageSwitchListener {

    /**
     * 显示登录页
     */
    int PAGE_LOGIN_MAIN = 0;
    /**
     * 显示注册页
     */
    int PAGE_REGISTER = 1;
    /**
     * 显示账号登录页
     */
    int PAGE_LOGIN = 2;
    /**
     * 显示客服绑定页
     */
    int PAGE_CUSTOMER_BIND = 3;
    /**
     * 显示账号登录页[绑定]
     */
    int PAGE_LOGIN_FOR_BIND = 4;
    /**
     * 显示注册页[绑定]
     */
    int PAGE_REGISTER_BIND = 5;

    void onSwitch(int type);

}
