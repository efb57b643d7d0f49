package com.cyrelia.function.init.business.listener;

/**
 * 激活监听
 **/
public interface ActiveListener {

    /**
     * 激活成功
     */
    void onActiveSuccess();

    /**
     * 激活失败
     *
     * @param msg 错误信息
     */
    void onActiveFail(String msg);
}
