package com.solrotec.sml.base;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solrotec.sml.R;
import com.solrotec.sml.SmlApplication;
import com.solrotec.sml.utils.CommonUtil;
import com.solrotec.sml.utils.ToastUtils;

/**
 * The FragmentActivity twin of BaseActivity, for screens that host support fragments. onCreate
 * fills the shared fields, then calls initData, initView and initEvent in that order.
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements InitViewInterface {
	public Gson mGson;
	public Context mContext;
	public LayoutInflater mInflater;
	public Resources mResources;
	public Handler mHandler;
	public RelativeLayout mProgressLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		mInflater = LayoutInflater.from(mContext);
		mGson = new Gson();
		mResources = getResources();
		mHandler = new Handler();
		initData();
		initView();
		initEvent();
	}

	public void setTitleContent(String content) {
		TextView textView = (TextView) findViewById(R.id.title_center_text);
		if (textView != null && !TextUtils.isEmpty(content)) {
			textView.setText(content);
		}
	}

	public void setTitleBackEvent() {
		findViewById(R.id.title_left_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public Button setTitleRightButton(String text, View.OnClickListener listener) {
		Button rightBtn = getTitleRightBtn();
		rightBtn.setText(text);
		rightBtn.setOnClickListener(listener);
		return rightBtn;
	}

	public Button getTitleRightBtn() {
		Button rightBtn = (Button) findViewById(R.id.title_right_btn);
		if (!rightBtn.isShown()) {
			rightBtn.setVisibility(View.VISIBLE);
		}
		return rightBtn;
	}

	/**
	 * 隐藏请求中的进度框
	 */
	public void hideProgressBar() {
		if (mProgressLayout != null && mProgressLayout.getVisibility() == View.VISIBLE) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mProgressLayout.setVisibility(View.GONE);
				}
			}, 500);
		}
	}

	/**
	 * 处理请求失败
	 */
	public void handleOnFailure() {
		hideProgressBar();
		ToastUtils.showErrRequest();
	}

	/**
	 * 创建一个dialog, as BaseActivity.buildAlertDialog does.
	 */
	public Dialog buildAlertDialog(View dialogView) {
		Dialog alertDialog = new Dialog(this, R.style.fullscreendialog);
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.setContentView(dialogView);
		Window window = alertDialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(0x00000000));
		window.setLayout(SmlApplication.mScreenWidth - CommonUtil
				.dip2px(80), WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		return alertDialog;
	}
}
