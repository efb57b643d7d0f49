// Stand-in for the maker's network library (not available): the callback of one HTTP request.
package com.sdk.sq.net;

public interface HttpRequestCallBack {

    /**
     * The body of a 2xx answer, possibly empty.
     */
    void onRequestSuccess(String result);

    /**
     * No answer, or a status other than 2xx.
     */
    void onRequestError(String msg);
}
