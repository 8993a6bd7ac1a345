/*
 * Shows the user's business card in a WebView and lets the user share a link to it. initData
 * checks the user, fetches the lawyer name when none is cached and registers the share platforms.
 * initView runs after it because it uses mNetManger to request the card; the reply sets mTargetUrl
 * and loads that page. The title-bar share button builds a message from the cached lawyer name and
 * mTargetUrl, then opens the share panel with four platforms. Links tapped inside the page are
 * either handed to another app or loaded in the same WebView.
 */
package com.solrotec.sml.cloudoffice.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.MailShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.solrotec.sml.R;
import com.solrotec.sml.base.BaseActivity;
import com.solrotec.sml.model.response.CardResponse;
import com.solrotec.sml.model.response.MineInfoResponse;
import com.solrotec.sml.net.NetManger;
import com.solrotec.sml.net.NetResponseUtils;
import com.solrotec.sml.utils.UserUtils;

import org.apache.http.Header;

public class CardActivity extends BaseActivity {
    private NetManger mNetManger;
    private WebView mWebView;
    /**
     * Card page address from the server. It stays null until DetailsBack succeeds with a non-null
     * body. It is both the page that is loaded and the link put into every share message.
     */
    private String mTargetUrl;
    /**
     * One share service instance, looked up by its descriptor string. Both the share content and
     * the platform list are set on it before openShare is called.
     */
    private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    private String title = "搜名律名片分享";

    public void initData() {
        mNetManger = NetManger.getNetManger();
        validateUser();
        // The name is fetched only when none is stored. CallBack saves it so that later share
        // messages, which read it from UserUtils, can include it.
        if (TextUtils.isEmpty(UserUtils.getLawyerName())) {
            mNetManger.mineQuery(new CallBack());
        }
        // Registers the share handlers during initData, ahead of the share button, which is wired
        // later in initEvent.
        initShare();
    }

    private void initShare() {
        addWXPlatform();
        addEmail();
        addSMS();
    }

    /**
     * @功能描述 : 添加微信平台分享
     */
    private void addWXPlatform() {
        String appId = "YOUR_WEIXIN_APP_ID";
        String appSecret = "YOUR_WEIXIN_APP_SECRET";
        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(mContext, appId, appSecret);
        wxHandler.addToSocialSDK();

        // 支持微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(mContext, appId, appSecret);
        // The same credentials are registered twice: the first handler is for chats, and this
        // second one is flagged with setToCircle(true) for the circle target.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
    }

    /**
     * @功能描述 : 添加Email平台分享
     */
    private void addEmail() {
        EmailHandler emailHandler = new EmailHandler();
        emailHandler.addToSocialSDK();
    }

    private void addSMS() {
        // 添加短信
        SmsHandler smsHandler = new SmsHandler();
        smsHandler.addToSocialSDK();
    }

    public void initView() {
        setContentView(R.layout.activity_car);
        mProgressLayout = (RelativeLayout) findViewById(R.id.webview_progress);
        setTitleContent("我的名片");
        showProgressBar();
        mWebView = (WebView) findViewById(R.id.webView);
        WebSettings settings = mWebView.getSettings();
        // A wide viewport with overview mode makes a page laid out for a wide screen start zoomed
        // out to the screen width. JavaScript is enabled so the card page's scripts run.
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        // 设置支持缩放
        settings.setSupportZoom(true);
        // 设置出现缩放工具
        settings.setBuiltInZoomControls(true);
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress is reported from 0 to 100, so the bar is hidden only when loading is
                // complete.
                if (newProgress == 100) {
                    hideProgressBar();
                }
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String returnUrl;
                // Only these four schemes leave the WebView. Calling toLowerCase makes the test
                // case-insensitive, so a link starting with TEL: also matches.
                if (url.toLowerCase().startsWith("mailto:") || url.toLowerCase().startsWith("geo:")
                    || url.toLowerCase().startsWith("tel:") || url.toLowerCase().startsWith("sms:")) {
                    returnUrl = null;
                    if (url.contains("//")) {
                        returnUrl = url.replace("//", "");
                    } else {
                        returnUrl = url;
                    }
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(returnUrl));
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        // No app on the device opens this link.
                    }
                    // Returning true tells the WebView not to load the scheme itself, whether or
                    // not an app was found to open it.
                    return true;
                }
                // Loaded here, so true keeps the WebView from loading it a second time.
                mWebView.loadUrl(url);
                return true;
            }
        });
        // Needs mNetManger from initData. The reply goes to DetailsBack, which stores the URL and
        // loads the card page.
        mNetManger.shareInfo(new DetailsBack());
    }

    public void initEvent() {
        setTitleBackEvent();
        setTitleRightButton("分享", new View.OnClickListener() {

            public void onClick(View v) {
                setShareContent();
                // Content is set before the platform list, and openShare comes last, so the panel
                // opens with this tap's message.
                mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.EMAIL,
                    SHARE_MEDIA.SMS);
                mController.openShare(mActivity, false);
            }
        });
    }

    /**
     * @功能描述 : 设置分享内容
     */
    private void setShareContent() {
        String format = "这是来自“%1$s”云名片，地址：｛%2$s｝,请惠存.";
        String content = String.format(format, UserUtils.getLawyerName(), mTargetUrl);
        // 微信
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(content);
        weixinContent.setTitle(title);
        weixinContent.setTargetUrl(mTargetUrl);
        mController.setShareMedia(weixinContent);

        // 微信朋友圈
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(content);
        circleMedia.setTitle(title);
        circleMedia.setTargetUrl(mTargetUrl);
        mController.setShareMedia(circleMedia);

        // 邮箱
        MailShareContent mail = new MailShareContent();
        mail.setTitle(title);
        mail.setShareContent(content);
        mController.setShareMedia(mail);
        // 短信
        SmsShareContent sms = new SmsShareContent();
        sms.setShareContent(content);
        mController.setShareMedia(sms);
    }

    private class DetailsBack extends BaseJsonHandler<CardResponse> {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String response, CardResponse data) {
            // The body is checked for null only after the status check passes; a null body returns
            // before mTargetUrl or the page is changed.
            if (NetResponseUtils.checkResponseStatus(statusCode, data)) {
                if (data == null) {
                    return;
                }
                mTargetUrl = data.getUrl();
                mWebView.loadUrl(data.getUrl());
            }
        }

        @Override
        protected CardResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            // Parses the raw JSON into CardResponse with the shared Gson instance, whatever the
            // value of isFailure.
            return mGson.fromJson(rawJsonData, CardResponse.class);
        }
    }

    private class CallBack extends BaseJsonHandler<MineInfoResponse> {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String response, MineInfoResponse data) {
            super.onSuccess(statusCode, headers, response, data);
            if (NetResponseUtils.checkResponseStatus(statusCode, data)) {
                String lawyerName = data.getData().getLawyerName();
                // Only a non-empty name replaces the stored one; an empty name leaves whatever was
                // stored before.
                if (!TextUtils.isEmpty(lawyerName)) {
                    UserUtils.saveLawyerName(lawyerName);
                }
            }
        }

        @Override
        protected MineInfoResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            return mGson.fromJson(rawJsonData, MineInfoResponse.class);
        }
    }
}
