package com.mireno.dzlife.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links inside the web view, reports a load timeout as message 0 on the activity's handler,
 * closes the progress dialog when the page is done and shows the reload view on an error.
 */
final class ActivityWebViewClient extends WebViewClient {

	private static final long LOAD_TIMEOUT = 20000;

	private final WebViewActivity activity;

	ActivityWebViewClient(final WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		activity.handler.removeMessages(0);
		activity.handler.sendEmptyMessageDelayed(0, LOAD_TIMEOUT);
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.handler.removeMessages(0);
		activity.hideProgressDialog();
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		activity.handler.removeMessages(0);
		activity.hideProgressDialog();
		activity.reloadView.setVisibility(View.VISIBLE);
	}
}
