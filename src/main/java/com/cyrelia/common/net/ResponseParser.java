/*
 * Turns a JSON response body into a Response by reading the errcode, errmsg and data keys.
 */
package com.cyrelia.common.net;

import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.api.IJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser implements IJsonParser<Response> {
	//json解析的key值
	private static final String KEY_STATE = "errcode";
	private static final String KEY_MESSAGE = "errmsg";
	private static final String KEY_DATA = "data";


	@Override
	public Response parse(String jsonData) {
		Response response = new Response();
		try {
			// Keys are read in the order state, message, data, and a JSON error stops the reading
			// there. A non-numeric errcode, for example, leaves message and data at the Response
			// defaults, yet the object is still returned.
			JSONObject jsonObject = new JSONObject(jsonData);
			//errcode 值
			response.setState(jsonObject.has(KEY_STATE) ? jsonObject.getInt(KEY_STATE) : response.getState());
			//errmsg 值
			response.setMessage(jsonObject.has(KEY_MESSAGE) ? jsonObject.getString(KEY_MESSAGE) : "");
			//data 值
			response.setData(jsonObject.has(KEY_DATA) ? jsonObject.getString(KEY_DATA) : "");
		} catch (JSONException e) {
			SqLogUtil.i("网络请求解析 response 出错 ex = " + e.toString());
			e.printStackTrace();
		}
		return response;
	}

	@Override
	public JSONObject toJson(Response response) {
		return null;
	}

}
