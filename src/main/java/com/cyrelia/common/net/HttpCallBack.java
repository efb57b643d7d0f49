package com.cyrelia.common.net;

/**
 *网络请求回调接口
 */

public interface HttpCallBack {
	/**
	 *  http 请求成功
	 * @param response
	 */
	void onRequestSuccess(Response response);

	/**
	 * http 请求失败
	 * @param msg
	 */
	void onRequestError(String msg);

}
