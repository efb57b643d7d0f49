/*
 * Int codes for SqEvent.type; 0 marks a switched account.
 */
package com.cyrelia.common.event;

public class SqEventType {
    /**
     * 切换了账号
     */
    public static final int CHANGE_ACCOUNT = 0;

}
