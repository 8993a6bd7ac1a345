/*
 * Shows one law-firm news item and lets the user share a link to it. The news number comes from
 * the NEWS_NO extra, or 0 if it is missing. initData turns that number into a share URL. initEvent
 * wires the share button and sends the detail request, and the callback writes the title, publish
 * time and content into the views. Sharing puts the same message into WeChat, WeChat Moments,
 * email and SMS content on one UMSocialService before opening the share panel.
 */
package com.solrotec.sml.cloudoffice.activity;

import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.MailShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.solrotec.sml.R;
import com.solrotec.sml.base.BaseActivity;
import com.solrotec.sml.model.params.LawNewsQueryParams;
import com.solrotec.sml.model.response.CaseProcessDetailsResponse;
import com.solrotec.sml.net.NetManger;
import com.solrotec.sml.net.NetResponseUtils;
import com.solrotec.sml.utils.UserUtils;

import org.apache.http.Header;

/**
 * 律所新闻 详情 Activity
 *
 */
public class LawNewsDetailsActivity extends BaseActivity {
	/**
	 * 详情界面 newsNo
	 */
	public static final String NEWS_NO = "news_no";
	/**
	 * Single share controller for this screen; each share tap overwrites its media content before
	 * the panel opens.
	 */
	private final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	/**
	 * Title used for the WeChat, Moments and email shares; the SMS content gets no title.
	 */
	private String title="示例书院分享";

	private NetManger mNetManger;
	private int mNewsNo;
	/**
	 * Built once in initData from mNewsNo, so it points at the news number this screen was opened
	 * with.
	 */
	private String mTargetUrl;
	private TextView mTitleTv;
	private TextView mTimeTv;
	private TextView mContentTv;

	@Override
	public void initData() {
		mNetManger = NetManger.getNetManger();
		mNewsNo = getIntent().getIntExtra(LawNewsDetailsActivity.NEWS_NO, 0);
		// 分享的新闻地址
		mTargetUrl = System.getProperty("sml.server", "http://app.lawnews.example/outside") + "?eventType=sapp.news.query&entity="
				+ Uri.encode(mGson.toJson(new LawNewsQueryParams(mNewsNo)));
	}

	@Override
	public void initView() {
		// Reuses the case-process detail layout and its view ids; only the title, time and content
		// views are used.
		setContentView(R.layout.activity_case_process_details);
		mProgressLayout = (RelativeLayout) findViewById(R.id.case_process_detail_progress);
		setTitleContent("办案详情");

		mTitleTv = (TextView) findViewById(R.id.case_details_title);
		mTimeTv = (TextView) findViewById(R.id.case_details_time);
		mContentTv = (TextView) findViewById(R.id.case_details_content);
	}

	@Override
	public void initEvent() {
		setTitleBackEvent();
		setTitleRightButton("分享", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The share content is rebuilt on every tap, before the platforms are set and the
				// panel is opened.
				setShareContent();

				mController
						.getConfig()
						.setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.EMAIL, SHARE_MEDIA.SMS);

				mController.openShare(mActivity, false);

			}
		});
		// Sends the detail request with mNewsNo, so initData must already have set it when this
		// runs.
		mNetManger.caseProcessQueryDetails(mNewsNo, new CaseDetailsCallBack());
	}

	private void setView(CaseProcessDetailsResponse.CaseProcess data) {
		mTitleTv.setText(data.getTitle());
		mTimeTv.setText(data.getPublishTime());
		mContentTv.setText(data.getContent());
	}

	private void setShareContent() {
		// %1$s takes the lawyer name from UserUtils and %2$s the share URL. Email and SMS get no
		// target URL here, so the link reaches them only through this text.
		String format = "这是来自“%1$s”云名片，地址：｛%2$s｝,请惠存.";
		String content = String.format(format, UserUtils.getLawyerName(), mTargetUrl);
		 //微信分享
		 WeiXinShareContent weixinContent = new WeiXinShareContent();
		 weixinContent.setShareContent(content);
		 weixinContent.setTitle(title);
		 weixinContent.setTargetUrl(mTargetUrl);
		 mController.setShareMedia(weixinContent);
		 // 微信朋友圈分享
		 CircleShareContent circleMedia = new CircleShareContent();
		 circleMedia.setShareContent(content);
		 circleMedia.setTitle(title);
		 circleMedia.setTargetUrl(mTargetUrl);
		 mController.setShareMedia(circleMedia);
		 // 添加邮件分享
		 MailShareContent mail = new MailShareContent();
		 mail.setTitle(title);
		 mail.setShareContent(content);
		
		 mController.setShareMedia(mail);
		 // 添加短信分享
		 SmsShareContent sms = new SmsShareContent();
		 sms.setShareContent(content);
		 mController.setShareMedia(sms);
	}

	private class CaseDetailsCallBack extends
			BaseJsonHttpResponseHandler<CaseProcessDetailsResponse> {

		@Override
		public void onStart() {
			super.onStart();
			showProgressBar();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, CaseProcessDetailsResponse response) {
			hideProgressBar();
			// Views are filled only when checkResponseStatus accepts the response; otherwise they
			// stay empty.
			if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
				setView(response.getData());
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String rawJsonData,
				CaseProcessDetailsResponse errorResponse) {
			handleOnFailure();
		}

		@Override
		protected CaseProcessDetailsResponse parseResponse(String rawJsonData,
				boolean isFailure) throws Throwable {
			return mGson.fromJson(rawJsonData,
					CaseProcessDetailsResponse.class);
		}
	}
}
