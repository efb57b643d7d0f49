/*
 * Holds one parsed server answer as three plain fields, each with a getter and setter; toString
 * joins all three for logging.
 */
package com.cyrelia.common.net;

/**
 * 服务端返回: errcode (state), errmsg (message), data. State 0 is success; an answer without
 * errcode keeps -1.
 */
public class Response {

    private int state = -1;
    /**
     * Message and data start as empty strings rather than null, so callers can read them without a
     * null check unless a setter passes null.
     */
    private String message = "";
    private String data = "";

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "Response{state=" + state + ", message=" + message + ", data=" + data + "}";
    }
}
