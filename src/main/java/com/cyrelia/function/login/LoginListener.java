/*
 * Callback for login results; onLoginSuccess takes one of the int type codes declared here.
 */
package com.cyrelia.function.login;

/**
 * 公共登录回调
 */
public interface LoginListener {

    int BIND = 0;
    int ACCOUNT = 1;
    int REGISTER = 2;
    int GP = 3;
    int FB = 4;
    int CUSTOMER = 5;

    void onLoginFail();

    void onLoginSuccess(int loginType);

}
