/*
 * Shows a page from the "web_url" extra or, failing that, an HTML string from the "html" extra in
 * a WebView, with a back button, a reload button and a title taken from the page. initListeners
 * looks up the views and configures the WebView and its clients; initData then chooses what to
 * load. The back key and back button step back through the WebView's history before leaving the
 * screen.
 */
package com.mireno.dzlife.activity;

import android.annotation.SuppressLint;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mireno.dzlife.R;
import com.mireno.dzlife.event.Response;
import com.mireno.dzlife.utils.Logger;
import com.mireno.dzlife.utils.NetworkUtil;
import com.mireno.dzlife.utils.ToastUtil;

public class WebViewActivity extends BaseActivity {
	private String url, html;
	private WebView webView;
	private FrameLayout backLayout;
	TextView titleView;
	View reloadView;

	@Override
	public void initLayout() {
		setContentView(R.layout.webview_view);
	}

	@Override
	public void onResponse(Response response, Object res) {

	}

	@Override
	public void initData() {
		url = getIntent().getStringExtra("web_url");
		Logger.logDebug("web_url--------->", url + "");
		html = getIntent().getStringExtra("html");
		showDefaultProgressDialog();

		// Relies on webView and titleView having been assigned in initListeners; a null or empty
		// url falls to the HTML branch.
		if (url != null && url.length() > 0) {
			webView.loadUrl(url);
		} else {
			// Text zoom is a percentage, so 240 draws the HTML text at 2.4 times normal size; it
			// is set only on this branch.
			webView.getSettings().setTextZoom(240);
			webView.loadData(html, "text/html; charset=UTF-8", null);
			titleView.setText("活动规则");
		}
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	public void initListeners() {
		backLayout = (FrameLayout) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title);
		reloadView = (TextView) findViewById(R.id.reload);
		webView = (WebView) findViewById(R.id.webView);

		backLayout.setVisibility(View.VISIBLE);
		backLayout.setOnClickListener(this);
		reloadView.setOnClickListener(this);

		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 设置WebView的布局,依照宽度而定

		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		// 判断网络连接是否可用
		if (NetworkUtil.isNetworkAvailable(this)) {
			webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); // 设置缓存
		} else {
			webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		webView.setWebChromeClient(new WebViewChromeClient(this));
		webView.setWebViewClient(new ActivityWebViewClient(this));
	}

	@Override
	public void refreshOnResume() {

	}

	@Override
	public boolean shouldHandleMessage() {
		return false;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			ToastUtil.show("加载超时");
			hideProgressDialog();
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			handleBackPress();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			handleBackPress();
			break;
		case R.id.reload:
			webView.loadUrl(url);
			reloadView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true marks the back key as handled, so each press walks back one page in
		// WebView history until none is left and the screen closes.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				handleBackPress();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
