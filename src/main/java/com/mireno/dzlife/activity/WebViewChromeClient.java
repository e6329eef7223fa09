/*
 * Copies each page title the WebView reports into WebViewActivity's title view, after the default
 * WebChromeClient handling runs.
 */
package com.mireno.dzlife.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class WebViewChromeClient extends WebChromeClient{
	WebViewChromeClient(final WebViewActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		activity.titleView.setText(title);
	}
	
	private final WebViewActivity activity;
}
