/*
 * Lazily created singleton wrapping one AsyncHttpClient, so every request and header removal goes
 * through the same client. sendRequest always issues a POST with the given entity and content
 * type, and results reach the caller only through responseHandler.
 */
package com.mireno.dzlife.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.HttpEntity;

public final class HttpRequestManager {

	private static HttpRequestManager instance = null;

	private AsyncHttpClient client = null;

	private HttpRequestManager() {
		client = new AsyncHttpClient();
	}

	public static HttpRequestManager getInstance() {
		if (instance == null) {
			instance = new HttpRequestManager();
		}
		return instance;
	}

	public final void sendRequest(Context context, String url, HttpEntity entity, String contentType, ResponseHandlerInterface responseHandler) {
		client.post(context, url, entity, contentType, responseHandler);
	}

	public final void removeAllHeaders() {
		client.removeAllHeaders();
	}
}
