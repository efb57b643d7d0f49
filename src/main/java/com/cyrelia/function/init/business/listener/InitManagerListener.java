package com.cyrelia.function.init.business.listener;

/**
 * 初始化监听
 **/
public interface InitManagerListener {

    /**
     * 初始化成功
     */
    void onInitSuccess();

    /**
     * 初始化失败
     *
     * @param msg 错误信息
     */
    void onInitFail(String msg);
}
