/*
 * Shows a web page taken from the intent extras. When a share title is given, it also offers a
 * share button that first asks the server for a short link to the article. initData reads the
 * extras, and initView loads the URL into a WebView inside this screen. initEvent adds the share
 * button only when the share title is not empty. A tap sends lawNewsShortUrl with mLawNewsNo.
 * ShortUrlBack parses the reply with Gson and, if the status check passes, hands the returned url
 * to share. share fills four share contents and opens the share panel.
 */
package com.solrotec.sml.base;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solrotec.sml.R;
import com.solrotec.sml.model.response.ShortUrlResponse;
import com.solrotec.sml.net.NetManger;
import com.solrotec.sml.net.NetResponseUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.MailShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import org.apache.http.Header;

/**
 * Shows the page of the extra "webview_url" under the title of the extra "webview_title". Given
 * "webview_share_title" (a law news article, number "lawNewsNo"), it shares the article's short link.
 */
public class CommWebView extends BaseActivity {

	private String mUrl;
	private String mTitle;
	private String mShareTitle;
	private int mLawNewsNo;
	/**
	 * One share service for the whole screen. share sets its media and platforms again on every
	 * call before it opens the panel.
	 */
	private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	@Override
	public void initData() {
		mUrl = getIntent().getStringExtra("webview_url");
		mTitle = getIntent().getStringExtra("webview_title");
		mShareTitle = getIntent().getStringExtra("webview_share_title");
		// Falls back to 0 when the extra is missing, and that value goes unchanged into the
		// short-link request.
		mLawNewsNo = getIntent().getIntExtra("lawNewsNo", 0);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_comm_webview);
		setTitleContent(mTitle);

		WebView webView = (WebView) findViewById(R.id.webview);
		// Links open inside this screen instead of an outside browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(mUrl);
	}

	@Override
	public void initEvent() {
		setTitleBackEvent();
		// With no share title the title bar gets no share button, so no short-link request is ever
		// made.
		if (!TextUtils.isEmpty(mShareTitle)) {
			setTitleRightButton("分享", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NetManger.getNetManger().lawNewsShortUrl(mLawNewsNo, new ShortUrlBack());
				}
			});
		}
	}

	private void share(String url) {
		BaseShareContent[] contents = {new WeiXinShareContent(), new CircleShareContent(),
				new MailShareContent(), new SmsShareContent()};
		// All four contents get the same title, body and short link. The share title is also used
		// as the body text.
		for (BaseShareContent content : contents) {
			content.setTitle(mShareTitle);
			content.setShareContent(mShareTitle);
			content.setTargetUrl(url);
			mController.setShareMedia(content);
		}
		// Limits the panel to the four platforms whose contents were set above.
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.EMAIL,
				SHARE_MEDIA.SMS);
		mController.openShare(mActivity, false);
	}

	private class ShortUrlBack extends BaseJsonHandler<ShortUrlResponse> {
		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ShortUrlResponse response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			// If the check fails, nothing is shared and no panel opens.
			if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
				share(response.getData().getUrl());
			}
		}

		@Override
		protected ShortUrlResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
			return mGson.fromJson(rawJsonData, ShortUrlResponse.class);
		}
	}
}
