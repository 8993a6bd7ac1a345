/*
 * Runs a lawyer sign-up screen. A valid mobile number can request an SMS code from the server, and
 * a 60-second countdown locks the code button after the server accepts that request. A broadcast
 * receiver watches incoming SMS and fills the code field from matching messages. Registration
 * re-reads the number, password and code, validates them and the agreement checkbox, then posts
 * them through NetManger. A reply the server accepts shows a dialog that leads to LoginActivity.
 * The timer and receiver created in initData are released in onDestroy.
 */
package com.solrotec.sml.register.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.solrotec.sml.R;
import com.solrotec.sml.base.BaseActivity;
import com.solrotec.sml.base.CommWebView;
import com.solrotec.sml.model.params.RegisterLawerUser;
import com.solrotec.sml.model.response.BaseResponse;
import com.solrotec.sml.model.response.UserNoResponse;
import com.solrotec.sml.net.NetManger;
import com.solrotec.sml.net.NetResponseUtils;
import com.solrotec.sml.utils.DebugLog;
import com.solrotec.sml.utils.StringUtils;
import com.solrotec.sml.utils.ToastUtils;

import org.apache.http.Header;

public class RegisterForLawerActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private EditText mPwdEt;
	private EditText mConfPswEt;
	private EditText mMobileEt;
	private Button mReceievCodeBt;
	private EditText mCodeEt;
	private String mMobile;
	private String mPsw;
	private String mConfPsw;
	private CheckBox agreeCb;
	/**
	 * Mirrors the agreement checkbox. It starts false, so registration is refused until the box is
	 * ticked.
	 */
	private boolean isAgreed;
	private String mCode;
	private CountDownTimer mCountDownTimer;
	private NetManger mNetManger;
	private RegisterLawerUser mLawerUser;
	/** 验证码监听 */
	private RegisterCodeReceiver mCodeReceiver;

	@Override
	public void initData() {
		mNetManger = NetManger.getNetManger();

		// Listens for the system SMS-received broadcast. The registration lasts for the activity's
		// lifetime and is paired with unregisterReceiver in onDestroy.
		IntentFilter intentFilter = new IntentFilter(
				"android.provider.Telephony.SMS_RECEIVED");
		mCodeReceiver = new RegisterCodeReceiver();
		registerReceiver(mCodeReceiver, intentFilter);
		// 初始化倒计时类
		mCountDownTimer = new CountDownTimer(60000, 1000) {

			// Fires about once a second across the 60000 ms window. For example, with 42300 ms
			// left, integer division shows 42. The button stays unclickable so no new code can be
			// requested meanwhile.
			@Override
			public void onTick(long millisUntilFinished) {
				mReceievCodeBt.setClickable(false);
				mReceievCodeBt
						.setText(new StringBuilder(String
								.valueOf(millisUntilFinished / 1000)).append(
								"秒后重新获取验证码").toString());
			}

			@Override
			public void onFinish() {
				// Restores clickability and the original label once the countdown runs out.
				mReceievCodeBt.setClickable(true);
				mReceievCodeBt.setText(mResources
						.getString(R.string.login_receive_code));
			}
		};

	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_register_for_lawer);
		setTitleBackEvent();
		setTitleContent("律师注册");
		mPwdEt = (EditText) findViewById(R.id.psw_et);
		mConfPswEt = (EditText) findViewById(R.id.confirm_psw_et);
		mMobileEt = (EditText) findViewById(R.id.mobile_et);
		mMobileEt.requestFocus();
		mReceievCodeBt = (Button) findViewById(R.id.receive_code_bt);
		mCodeEt = (EditText) findViewById(R.id.code_et);
		agreeCb = (CheckBox) findViewById(R.id.agree_cb);
	}

	@Override
	public void initEvent() {
		agreeCb.setOnCheckedChangeListener(this);

		mReceievCodeBt.setOnClickListener(this);
		findViewById(R.id.register_bt).setOnClickListener(this);
		findViewById(R.id.agreement_tv).setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The value is only stored here and is read later by checkRegisterInfo.
		isAgreed = isChecked;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.receive_code_bt:
			// checkMobileNum stores the typed number in mMobile as a side effect, so it must run
			// before sendCode reads mMobile.
			if (checkMobileNum())
				mNetManger.sendCode(mMobile, new RegisterSendCodeBack());
			break;
		case R.id.register_bt:
			if (checkRegisterInfo()) {
				// 注册
				mLawerUser = new RegisterLawerUser(mPsw, mMobile, mCode);
				// The analytics event is recorded before the request is sent, whatever its
				// outcome.
				MobclickAgent.onEvent(mContext, "register");
				mNetManger.registerForLawer(mLawerUser, new RegisterBack());
			}
			break;
		case R.id.agreement_tv:
			// 用 web view 打开用户使用条款和隐私政策页面
			Intent intent = new Intent(this, CommWebView.class);
			intent.putExtra("webview_url",
					"http://app.example/privacy.html");
			intent.putExtra("webview_title", "用户使用条款和隐私政策");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	// 校验手机号码
	private boolean checkMobileNum() {
		boolean isValid = true;
		// The number is re-read on every tap. An empty value or one rejected by
		// StringUtils.checkMobileNO gives a toast and false.
		mMobile = mMobileEt.getText().toString();
		if (TextUtils.isEmpty(mMobile) || !StringUtils.checkMobileNO(mMobile)) {
			isValid = false;
			ToastUtils.showToast("手机号码不能为空或者格式不正确!");
		}

		return isValid;
	}

	/**
	 * 判断输入 ，如果不符合条件，显示错误信息
	 * */
	private boolean checkRegisterInfo() {
		// The fields are re-read from the views on each call. The checks run in order, and only
		// the first failing one shows a toast. For example, a matching five-character password
		// fails the length check even if the agreement box is unticked.
		boolean isValid = true;

		mPsw = mPwdEt.getText().toString();
		mConfPsw = mConfPswEt.getText().toString();
		mMobile = mMobileEt.getText().toString();
		mCode = mCodeEt.getText().toString();
		String[] msg = { "手机号不能为空", "密码不能为空", "验证码不能为空!" };
		// The message array and the value array are in the same order: mobile, password, code.
		if (StringUtils.isEmptyWithToast(msg, new String[] { mMobile, mPsw, mCode })) {
			isValid = false;

		} else if (mPsw.length() < 6) {
			ToastUtils.showToast("密码长度6-30位!");
			isValid = false;
		} else if (!mPsw.equals(mConfPsw)) {
			ToastUtils.showToast("两次密码输入不一致!");
			isValid = false;
		} else if (!StringUtils.checkMobileNO(mMobile)) {
			ToastUtils.showToast("手机号码格式不正确!");
			isValid = false;
		} else if (!isAgreed) {
			isValid = false;
			ToastUtils.showToast("需要同意《用户使用条款和隐私政策》内容!");
		}

		return isValid;

	}

	private class RegisterSendCodeBack extends
			BaseJsonHttpResponseHandler<BaseResponse> {

		@Override
		public void onStart() {
			super.onStart();
			showLoadingProgressDialog();

		}

		@Override
		protected BaseResponse parseResponse(String rawJsonData, boolean isFailure)
				throws Throwable {
			BaseResponse response = null;
			// On the failure path the body is not parsed, so onFailure receives a null response.
			if (!isFailure) {
				response = mGson.fromJson(rawJsonData, BaseResponse.class);
			}
			return response;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, BaseResponse response) {
			hideLoadingProgressDialog();
			DebugLog.i(rawJsonResponse);
			// The countdown starts only when checkResponseStatus accepts the status and body, so a
			// rejected request leaves the button usable.
			if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
				mCountDownTimer.start();
				ToastUtils.showToast(R.string.send_code_success);
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String rawJsonData,
				BaseResponse errorResponse) {
			hideLoadingProgressDialog();
			DebugLog.i(statusCode + ":" + rawJsonData);
			ToastUtils.showToast(R.string.err_get_code);

		}

	}

	private class RegisterBack extends
			BaseJsonHttpResponseHandler<UserNoResponse> {
		/**
		 * Each register tap creates a new RegisterBack, so this dialog is built at most once per
		 * request.
		 */
		private AlertDialog mRegisterSuccessDialog;

		@Override
		public void onStart() {
			super.onStart();
			showLoadingProgressDialog();

		}

		@Override
		protected UserNoResponse parseResponse(String rawJsonData,
				boolean isFailure) throws Throwable {
			// Unlike the code handler, this parses the body on both the success and failure paths.
			return mGson.fromJson(rawJsonData, UserNoResponse.class);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, UserNoResponse response) {
			hideLoadingProgressDialog();
			DebugLog.i(rawJsonResponse);
			if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
				if (mRegisterSuccessDialog == null)
					mRegisterSuccessDialog = new AlertDialog.Builder(mActivity)
							.setTitle("提示")
							.setMessage(R.string.success_register)
							.setNegativeButton(android.R.string.ok,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent intent = new Intent(
													mContext,
													LoginActivity.class);
											startActivity(intent);
											// Closing this screen after opening login keeps back
											// navigation from returning to the finished form.
											finish();
										}
									}).create();
				mRegisterSuccessDialog.show();

			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String rawJsonData,
				UserNoResponse errorResponse) {
			hideLoadingProgressDialog();
			DebugLog.i(statusCode + ":" + rawJsonData);
			ToastUtils.showToast(R.string.err_register);

		}

	}

	private class RegisterCodeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			Bundle bundle = intent.getExtras();
			// The "pdus" extra holds one raw PDU per message part, and each part is decoded and
			// checked on its own.
			Object[] objects = (Object[]) bundle.get("pdus");
			for (Object obj : objects) {
				byte[] pdu = (byte[]) obj;
				SmsMessage sms = SmsMessage.createFromPdu(pdu);

				String content = sms.getMessageBody();
				String sender = sms.getOriginatingAddress();
				// 只处理指定号码发来的短信，从中取出"是"后面的6位验证码
				if (!StringUtils.isEmpty(sender, content)
						&& sender.equals("1065500000000000000")) {

					// Requiring index > 0 ignores a body that starts with the marker. For
					// "code是123456 ok", the marker is at index 4, and substring(5, 11) gives
					// "123456". For a shorter tail, Math.min clips the substring and the length
					// check rejects it.
					int index = content.indexOf("是");
					if (index > 0) {
						String code = content.substring(index + 1,
								Math.min(index + 7, content.length()));
						if (!TextUtils.isEmpty(code) && code.length() == 6) {
							mCodeEt.setText(code);
						}

					}

				}

			}

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops pending ticks from touching the button after the activity is destroyed.
		mCountDownTimer.cancel();
		unregisterReceiver(mCodeReceiver);
	}

}
