/*
 * Adapts a raw POST result for the request's callback. A non-empty body is parsed into a Response
 * and passed on as a success. A null or empty body, or a transport error, is reported through
 * onRequestError; nothing happens when the request has no callback.
 */
package com.cyrelia.common.net;

import com.sdk.sq.net.HttpRequestCallBack;
import com.sq.sdk.tool.util.SqLogUtil;

class PostCallBack implements HttpRequestCallBack {

	final RequestBean requestBean;

	PostCallBack(RequestBean requestBean){
		this.requestBean = requestBean;
	}

	@Override
	public void onRequestSuccess(String resultString) {
		SqLogUtil.i("post : " + resultString);
		if (resultString != null && !"".equals(resultString)){
			Response response = new ResponseParser().parse(resultString);
			if (requestBean.mCallBack != null){
				requestBean.mCallBack.onRequestSuccess(response);
			}
		}else{
			if (requestBean.mCallBack != null){
				requestBean.mCallBack.onRequestError("返回数据为空");
			}
		}
	}

	@Override
	public void onRequestError(String msg) {
		SqLogUtil.i("网络请求失败 msg --> " + msg);
		if (requestBean.mCallBack != null){
			requestBean.mCallBack.onRequestError(msg);
		}
	}

}
