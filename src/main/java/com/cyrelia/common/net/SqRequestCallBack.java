/*
 * Callback for SqRequestBean calls: it parses the body into a Response and can toast the server
 * message when the state signals an error.
 */
package com.cyrelia.common.net;

import com.sdk.sq.net.HttpRequestCallBack;
import com.sq.sdk.tool.app.SqThreadHelper;
import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.platform37.R;

class SqRequestCallBack implements HttpRequestCallBack {

	final SqRequestBean requestBean;

	SqRequestCallBack(SqRequestBean requestBean){
		this.requestBean = requestBean;
	}

	@Override
	public void onRequestSuccess(String resultString) {
		SqLogUtil.i("SqRequestBean post : " + resultString);
		if (resultString != null && !"".equals(resultString)){
			Response response = new ResponseParser().parse(resultString);
			// A non-zero state still goes to onRequestSuccess, so callers must check the state
			// themselves; the toast is only posted to the UI thread first.
			if (response.getState() != 0 && requestBean.mToastErrMsg) {
				SqThreadHelper.postRunInUiThread(new ToastRunnable(this, response));
			}
			if (requestBean.mCallBack != null){
				requestBean.mCallBack.onRequestSuccess(response);
			}
		}else{
			if (requestBean.mCallBack != null){
				requestBean.mCallBack.onRequestError(requestBean.mContext.getString(R.string.str_sy37_data_empty));
			}
		}
	}

	@Override
	public void onRequestError(String msg) {
		SqLogUtil.i("网络请求失败 msg --> " + msg);
		// A null message is dropped, so the caller gets no error callback in that case.
		if(requestBean.mCallBack != null && msg != null){
			requestBean.mCallBack.onRequestError(msg);
		}
	}

}
