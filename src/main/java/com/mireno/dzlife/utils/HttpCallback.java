/*
 * Subclasses supply the two hooks. The library calls onSuccess or onFailure, and this class
 * narrows those calls to either a parsed JSONObject or a single error code.
 */
package com.mireno.dzlife.utils;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 网络请求回调：成功的返回体按JSON解析后交给handleResponse，其余交给onNetworkError
 */
public abstract class HttpCallback extends AsyncHttpResponseHandler {

	public abstract void onNetworkError(int errorCode);

	public abstract void handleResponse(JSONObject jsonObject);

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		JSONObject json;
		try {
			json = new JSONObject(new String(responseBody, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			// An unreadable body reports -1, so callers see it like any other network error.
			onNetworkError(-1);
			return;
		}
		handleResponse(json);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		onNetworkError(statusCode == 200 ? -1 : statusCode);
	}
}
