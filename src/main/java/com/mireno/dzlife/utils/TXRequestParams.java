/*
 * RequestParams subclass that declares getParamsList public and returns the parent's list
 * unchanged; it adds no other behaviour.
 */
package com.mireno.dzlife.utils;

import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class TXRequestParams extends RequestParams {

	private static final long serialVersionUID = 5671360502771940148L;
	
	@Override
	public List<BasicNameValuePair> getParamsList() {
		return super.getParamsList();
	}
}
