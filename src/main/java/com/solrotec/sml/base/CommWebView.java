package com.solrotec.sml.base;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solrotec.sml.R;

/**
 * Shows the page of the extra "webview_url" under the title of the extra "webview_title".
 */
public class CommWebView extends BaseActivity {

	private String mUrl;
	private String mTitle;

	@Override
	public void initData() {
		mUrl = getIntent().getStringExtra("webview_url");
		mTitle = getIntent().getStringExtra("webview_title");
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_comm_webview);
		setTitleContent(mTitle);

		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open inside this screen instead of an outside browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(mUrl);
	}

	@Override
	public void initEvent() {
		setTitleBackEvent();
	}
}
