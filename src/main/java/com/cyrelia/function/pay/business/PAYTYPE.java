package com.cyrelia.function.pay.business;

/**
 * 支付方式
 */
public interface PAYTYPE {

    /**
     * 谷歌支付
     */
    int GOOGLEPAY = 0;
}
