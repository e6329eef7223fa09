/*
 * Builds signed GET urls: buildSignedUrl collects fixed values and values saved in app
 * preferences, sorts them by name, encodes them as the query, then adds the stored secret only to
 * the signing list. It joins the raw name=value pairs with & and appends the upper-case MD5 of
 * that string as sign. The method is static and reads no instance state; the parameter subclasses
 * extend this class to carry their json bodies.
 */
package com.mireno.dzlife.request;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.mireno.dzlife.ApiUrls;
import com.mireno.dzlife.DzLifeApplication;
import com.mireno.dzlife.utils.AppPreferences;
import com.mireno.dzlife.utils.AppUtils;
import com.mireno.dzlife.utils.BaseJsonBean;
import com.mireno.dzlife.utils.Logger;
import com.mireno.dzlife.utils.Md5Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * 需要签名的请求参数封装基本类
 * 
 * 
 */
public abstract class SignedRequestBase extends BaseJsonBean {

	/**
	 * 参数排序比较器
	 */
	private static Comparator<BasicNameValuePair> paramComparator = new ParamNameComparator();

	/**
	 * 构建Get请求的url地址，包含签名信息
	 * 
	 * @param baseUrl
	 *            不带参数的URL
	 * @return 包含签名认证信息的Get请求地址或null（如果输入参数不合法）
	 */
	@SuppressLint("DefaultLocale")
	public static String buildSignedUrl(String baseUrl) {
		// A null or empty base url yields null instead of a url.
		if (TextUtils.isEmpty(baseUrl)) {
			return null;
		}
		// 构建签名认证参数
		List<BasicNameValuePair> signedParamsList = new ArrayList<BasicNameValuePair>();
		signedParamsList.add(new BasicNameValuePair("apiver", "1.0"));
		String clientver = AppUtils.getVersionName(DzLifeApplication.getInstance());
		signedParamsList.add(new BasicNameValuePair("clientver", clientver));
		signedParamsList.add(new BasicNameValuePair("source", "dazhi"));
		// The timestamp is the current time in milliseconds, so calls made in different
		// milliseconds produce different signatures.
		signedParamsList.add(new BasicNameValuePair("timestamp", String
				.valueOf(System.currentTimeMillis())));

		// noncestr is always added, even when none is stored and its value is empty; usertoken and
		// devicetoken below are added only when non-empty.
		signedParamsList.add(new BasicNameValuePair("noncestr", AppPreferences
				.getInstance().getString("noncestr", "")));
		if (AppPreferences.getInstance().getString("usertoken", "").length() > 0) {
			signedParamsList.add(new BasicNameValuePair("usertoken",
					AppPreferences.getInstance().getString("usertoken", "")));
		}
		if (AppPreferences.getInstance().getString("devicetoken", "").length() > 0) {
			signedParamsList.add(new BasicNameValuePair("devicetoken",
					AppPreferences.getInstance().getString("devicetoken", "")));
		}
		// A stored location is left out for the two no-location urls, so it appears in neither
		// their query nor their signature.
		if (AppPreferences.getInstance().getString("location", "").length() > 0
				&& !baseUrl.equals(ApiUrls.URL_NO_LOCATION)
				&& !baseUrl.equals(ApiUrls.URL_NO_LOCATION_NO_KEY)) {
			signedParamsList.add(new BasicNameValuePair("location",
					AppPreferences.getInstance().getString("location", "")));
		}
		// 参数排序
		Collections.sort(signedParamsList, paramComparator);
		// The query is encoded here as UTF-8 form data, while the signing string below is built
		// from the raw, unencoded values.
		String query = URLEncodedUtils.format(signedParamsList, "UTF-8");
		// key 只参与签名计算，不出现在url中
		if (AppPreferences.getInstance().getString("appsecret", "").length() > 0
				&& !baseUrl.equals(ApiUrls.URL_NO_LOCATION_NO_KEY) && !baseUrl.equals(ApiUrls.URL_NO_KEY)
				&& !baseUrl.equals(ApiUrls.URL_NO_KEY_OTHER)) {
			// Added after sorting, the key always comes last in the signing string whatever its
			// name; it is skipped when no secret is stored and for the three no-key urls.
			signedParamsList.add(new BasicNameValuePair("key", AppPreferences
					.getInstance().getString("appsecret", "")));
		}

		// 构建用于md5签名计算的字符串参数
		String jointParams = "";
		for (int i = 0; i < signedParamsList.size(); i++) {
			BasicNameValuePair param = signedParamsList.get(i);
			// The first pair gets no leading &, so a single pair signs as just name=value.
			if (i == 0)
				jointParams = param.getName() + "=" + param.getValue();
			else
				jointParams += "&" + param.getName() + "=" + param.getValue();
		}
		// 计算md5，并转为大写
		String md5ParamSign = (Md5Utils.md5(jointParams)).toUpperCase();
		// Example: apiver=1.0, clientver=2.0, noncestr=ab, source=dazhi, timestamp=100 signs
		// "apiver=1.0&clientver=2.0&noncestr=ab&source=dazhi&timestamp=100&key=<appsecret>".
		query = query + "&" + "sign=" + md5ParamSign;
		// sign comes after the encoded parameters, and the base url is used as given.
		String resultUrl = baseUrl + "?" + query;
		// Only the base url is logged, not the query with its tokens and sign.
		Logger.logDebug("send", "url:" + baseUrl);
		return resultUrl;
	}
}
