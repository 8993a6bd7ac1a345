/*
 * Sets a new password for a mobile number. The verify token and the mobile come from the launching
 * Intent. A tap on the complete button compares the two password fields, then sends the mobile,
 * the MD5 of the password and the token through NetManger. A reply the server accepts shows a
 * dialog whose OK button opens LoginActivity and closes this screen. A failed request shows a
 * generic error toast.
 */
package com.solrotec.sml.register.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.solrotec.sml.R;
import com.solrotec.sml.base.BaseActivity;
import com.solrotec.sml.model.params.SetPwdUser;
import com.solrotec.sml.model.response.UserNoResponse;
import com.solrotec.sml.net.NetManger;
import com.solrotec.sml.net.NetResponseUtils;
import com.solrotec.sml.utils.DebugLog;
import com.solrotec.sml.utils.MD5Util;
import com.solrotec.sml.utils.StringUtils;
import com.solrotec.sml.utils.ToastUtils;

import org.apache.http.Header;

/** 设置密码界面 */
public class ResetPwdActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * This is the Intent extra key the caller uses for the token; the mobile comes under "mobile".
	 * A missing extra yields null, which is passed on unchanged.
	 */
	public static final String VERIFY = "verify";
	private EditText pwdEt;
	private EditText pwdConfirmEt;
	private String mPwd;
	private String mVerify;
	private NetManger mNetManger;
	private String mMobile;

	@Override
	public void initData() {
		mNetManger = NetManger.getNetManger();
		mVerify = getIntent().getStringExtra(VERIFY);
		mMobile = getIntent().getStringExtra("mobile");
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_reset_password);
		setTitleContent("忘记密码");
		pwdEt = (EditText) findViewById(R.id.pwd_et);
		pwdConfirmEt = (EditText) findViewById(R.id.pwd_confirm_et);
	}

	@Override
	public void initEvent() {
		setTitleBackEvent();
		findViewById(R.id.complete_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the complete button has this listener, so the view id is not checked.
		if (checkPwd()) {
			// Only the MD5Util hash of the password is put into SetPwdUser.
			mNetManger.reSetPwd(new SetPwdUser(mMobile,
					MD5Util.MD5Encode(mPwd), mVerify), new SetPwdBack());
		}
	}

	private class SetPwdBack extends
			BaseJsonHttpResponseHandler<UserNoResponse> {

		/**
		 * The dialog is built lazily and at most once per handler instance; each tap creates a new
		 * handler.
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
			// The body is parsed on both the success and failure paths.
			return mGson.fromJson(rawJsonData, UserNoResponse.class);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, UserNoResponse response) {
			hideLoadingProgressDialog();
			DebugLog.i(rawJsonResponse);
			if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
				if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
					if (mRegisterSuccessDialog == null)
						mRegisterSuccessDialog = new AlertDialog.Builder(
								mActivity)
								.setTitle(android.R.string.dialog_alert_title)
								.setMessage(R.string.success_reset_pwd)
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
												finish();

											}
										}).create();
					mRegisterSuccessDialog.show();
				}

			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String rawJsonData,
				UserNoResponse errorResponse) {
			hideLoadingProgressDialog();
			// No status code or body detail reaches the user.
			ToastUtils.showErrRequest();
		}

	}

	/**
	 * The checks run in the order empty, mismatch, then length, and only the first failure is
	 * reported. For example, "12345" entered twice passes the first two checks and fails the
	 * length check.
	 */
	private boolean checkPwd() {
		boolean isChecked = false;
		mPwd = pwdEt.getText().toString();
		String mPwdConf = pwdConfirmEt.getText().toString();
		if (StringUtils.isEmpty(mPwd, mPwdConf)) {
			ToastUtils.showToast("密码不能为空!");
		} else if (!mPwd.equals(mPwdConf)) {
			ToastUtils.showToast("俩次密码不一致，请确认密码!");
		} else if (mPwd.length() < 6) {
			ToastUtils.showToast("密码长度6-30位!");
		} else {
			isChecked = true;
		}
		return isChecked;
	}

}
