/*
 * Adapts a raw GET result for the request's callback. A non-empty body is parsed into a Response
 * and passed to onRequestSuccess. A null or empty body, or a transport error, goes to
 * onRequestError.
 */
package com.cyrelia.common.net;

import com.sdk.sq.net.HttpRequestCallBack;
import com.sq.sdk.tool.util.SqLogUtil;

class GetCallBack implements HttpRequestCallBack {

	final RequestBean requestBean;

	GetCallBack(RequestBean requestBean){
		this.requestBean = requestBean;
	}

	@Override
	public void onRequestSuccess(String result) {
		SqLogUtil.i("get : " + result);
		if (result != null && !"".equals(result)){
			// Parsing does not throw JSON errors, because ResponseParser catches them and returns
			// a partly filled Response.
			Response response = new ResponseParser().parse(result);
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
