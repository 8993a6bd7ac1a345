/*
 * Base for the app's screens. onCreate fills the shared fields (context, inflater, Gson,
 * resources, Handler) and then calls initData, initView, initEvent and showView in that order, so
 * those hooks can use the fields. It supplies title-bar helpers, one reusable ProgressDialog, an
 * inline progress layout that subclasses assign, and alert, back and single-button dialogs. The
 * inner handlers BaseJsonHandler and CommCallBack link each HTTP request to the progress UI:
 * onStart shows the progress bar, and success or failure hides it and the loading dialog. onResume
 * and onPause report to the MobclickAgent analytics, and onDestroy dismisses any open dialogs.
 */
package com.solrotec.sml.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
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
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.solrotec.sml.R;
import com.solrotec.sml.SmlApplication;
import com.solrotec.sml.mine.activity.MineInfoActivity;
import com.solrotec.sml.model.response.BaseResponse;
import com.solrotec.sml.net.NetManger;
import com.solrotec.sml.net.NetResponseUtils;
import com.solrotec.sml.utils.CommonUtil;
import com.solrotec.sml.utils.DebugLog;
import com.solrotec.sml.utils.StringUtils;
import com.solrotec.sml.utils.ToastUtils;

import org.apache.http.Header;

@SuppressLint("InflateParams")
public abstract class BaseActivity extends  FragmentActivity implements InitViewInterface {
	/**数据处理类*/
	public Gson mGson;
	/**存储页面所在出*/
	public  Activity mActivity;
	/**
	 * Same object as mActivity; both are set in onCreate.
	 */
	public Context mContext;
	
	/**界面Layout工具类*/
	public LayoutInflater mInflater;
	public  Resources mResources;
	/**
	 * Created in onCreate, so it posts to the UI thread; it carries the delayed mHideProgressBar.
	 */
	public  Handler mHandler;
	/**进度条对话框*/
	protected ProgressDialog mProgressDialog;
	/**提示对话框*/
	private AlertDialog mAlertDialog;
	/**双按钮提示框*/
	private AlertDialog.Builder mAlertDialogBuild;
	/**单击的对话框*/
	private AlertDialog.Builder mOnlyBtnDialogBuild;
	/**
	 * Built on the first showBackDialog call and reused afterwards, keeping the title, text and
	 * listeners from that first call.
	 */
	public Dialog mBackDialog;
	
	/**
	 * Not assigned here; subclasses set it. While it is null, showProgressBar and hideProgressBar
	 * do nothing.
	 */
	public RelativeLayout mProgressLayout;
	/** The delayed hide of hideProgressBar; showProgressBar drops it. */
	private Runnable mHideProgressBar = new Runnable() {
		@Override
		public void run() {
			mProgressLayout.setVisibility(View.GONE);
		}
	};
	
	public boolean mIsLoading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	     
		mActivity = this;
		mContext = this;
		mInflater = LayoutInflater.from(mContext);
		mGson = new Gson();
		mResources = getResources();
		mHandler = new Handler();
		// The hooks run after the fields above are set and before the activity becomes visible;
		// showView is an empty default that subclasses may override.
		initData();
		initView();
		initEvent();
		showView();
	}
	
	public void showView() {
	}
	
	@Override
	public void onResume() {
		super.onResume();
		DebugLog.d("onResume::" + this);
		// Paired with MobclickAgent.onPause in onPause so the analytics session brackets each
		// visible period.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses any dialogs still showing before the activity goes away; nulling the fields
		// makes later show calls build new dialogs.
		hideLoadingProgressDialog();
		hideProgressBar();
		hidenDialog();
		mProgressDialog = null;
		mAlertDialog = null;
	}
	
	public void hideLoadingProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
	
	public void hidenDialog() {
		if (mAlertDialog != null && mAlertDialog.isShowing()) {
			mAlertDialog.dismiss();
		}
	}
	
	/**
	 * Asks the server for the user's status; the answer goes to ValidateBack.
	 */
	public void validateUser() {
		NetManger netManger = NetManger.getNetManger();
		netManger.getUserStatus(new ValidateBack());
	}
	
	private class ValidateBack extends BaseJsonHandler<BaseResponse> {

		@Override
		protected BaseResponse parseResponse(String rawJsonData, boolean isFailure)
				throws Throwable {
			return mGson.fromJson(rawJsonData, BaseResponse.class);
		}
		
		/**
		 * Overrides BaseJsonHandler.onStart without calling it, so this background check shows no
		 * progress bar.
		 */
		@Override
		public void onStart() {
			
		}
		
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, BaseResponse response) {
			// The superclass call hides the loading dialog and the progress bar before the status
			// is checked.
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			// When the status check fails, a non-cancelable dialog shows the server's message, and
			// its button opens MineInfoActivity and finishes this screen.
			if (!NetResponseUtils.checkResponseStatusWithoutToast(statusCode, response)) {
				String errMsg = response.getErrMsg();
				showOnlyBtnDialog(errMsg, R.string.comm_ok, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(mContext,  MineInfoActivity.class);
						startActivity(intent);
						finish();
					}
				});
			} 
		}
	}
	
	public void setTitleContent(String content) {
		TextView textView = (TextView) findViewById(R.id.title_center_text);
		// A null or empty content keeps the current title; a layout without title_center_text is
		// ignored.
		if (textView != null && !TextUtils.isEmpty(content)) {
			textView.setText(content);
		}
	}
	
	public void setTitleBackEvent() {
		// Requires the layout to contain title_left_btn; otherwise findViewById returns null and
		// this line throws.
		findViewById(R.id.title_left_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	public Button setTitleRightButton(int resId, View.OnClickListener listener) {
		return setTitleRightButton(getResources().getString(resId), listener);
	}
	
	public Button setTitleRightButton(String text, View.OnClickListener listener) {
		Button rightBtn = (Button) findViewById(R.id.title_right_btn);
		// isShown is also false when an ancestor is hidden; setVisibility then changes only the
		// button itself.
		if (!rightBtn.isShown()) {
			rightBtn.setVisibility(View.VISIBLE);
		}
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
	
	public void hidenTitleLeftBtn() {
		findViewById(R.id.title_left_btn).setVisibility(View.GONE);
	}
	
	
	/**
	 * 显示请求中的进度框
	 */
	public void showProgressBar(){
		// A hide still pending from a finished request would hide this one's spinner.
		mHandler.removeCallbacks(mHideProgressBar);
		if(mProgressLayout!=null&& mProgressLayout.getVisibility()==View.GONE){
			mProgressLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 隐藏请求中的进度框
	 */
	public void hideProgressBar() {
		if (mProgressLayout != null&& mProgressLayout.getVisibility() == View.VISIBLE) {
			// Hides after 500 ms. A showProgressBar call inside that window cancels the pending
			// hide, so the new request keeps its spinner.
			mHandler.postDelayed(mHideProgressBar, 500);
		}
	}
	
	public ProgressDialog showProgress(String title, String message) {
		// A theme of -1 selects the default ProgressDialog theme, because only positive values are
		// passed on.
		return showProgress(title,message,-1);
	}
	
	/**
	 * 显示中间转动的窗口
	 * @param title 标题
	 * @param message 内容
	 * @param theme 自定义样式
	 * @return
	 */
	public ProgressDialog showProgress(String title, String message,int theme){
		// The dialog is created once and reused, so the theme matters only on the first call;
		// later calls change only the title and message.
		if (mProgressDialog == null) {
			if(theme>0){
				mProgressDialog = new ProgressDialog(this,theme);
			}else{
				mProgressDialog = new ProgressDialog(this);
			}
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	      //禁用标题栏
			mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mProgressDialog.setCanceledOnTouchOutside(false);
			// Not cancelable by the back key or an outside touch; only hideLoadingProgressDialog
			// or onDestroy closes it.
			mProgressDialog.setCancelable(false);
			mProgressDialog.setIndeterminate(true);
		}
		// An empty title leaves any earlier title in place rather than clearing it.
		if(!StringUtils.isEmpty(title)){
			mProgressDialog.setTitle(title);
		}
		mProgressDialog.setMessage(message);
		// Shows the dialog only when it is hidden; a second request just updates the message.
		if(!mProgressDialog.isShowing()){
			mProgressDialog.show();
		}
		return mProgressDialog;
	}
	
	public ProgressDialog showLoadingProgressDialog() {
		return showProgress("", "加载中...");
	}
	
	/**
	 * Base handler for JSON requests; subclasses supply parseResponse. Subclasses that override
	 * onSuccess or onStart must call super, or the progress UI is not shown or hidden.
	 */
	public abstract class BaseJsonHandler<T> extends BaseJsonHttpResponseHandler<T> {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, T response) {
			DebugLog.i(rawJsonResponse);
			hideLoadingProgressDialog();
			hideProgressBar();
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String rawJsonData, T errorResponse) {
			DebugLog.i(rawJsonData);
			hideLoadingProgressDialog();
			hideProgressBar();
			// handleOnFailure hides both indicators again and shows the generic request-error
			// toast.
			handleOnFailure();
		}
		
		@Override
		public void onStart() {
			super.onStart();
			showProgressBar();
		}
	}
	
	/**
	 * Plain-text request handler: success hides the progress UI and shows a success toast, while
	 * failure hides it and only logs.
	 */
	public class CommCallBack  extends TextHttpResponseHandler {
		
		@Override
		public void onStart() {
			super.onStart();
			showProgressBar();
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString,
				Throwable throwable) {
			hideLoadingProgressDialog();
			hideProgressBar();
			DebugLog.i("onFailure:" + responseString);
		}
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			hideLoadingProgressDialog();
			hideProgressBar();
			ToastUtils.showSuccessHandle();
			DebugLog.i("onSuccess:" + responseString);
		}
	}
	
	public void showAlertDialog(String msg, int okResId, 
			DialogInterface.OnClickListener okListener, int cancelResId, DialogInterface.OnClickListener cancelListener) {
		// The builder is made once with a fixed title. Each call creates a new dialog and stores
		// it in mAlertDialog, so hidenDialog dismisses only the most recent one.
		if (mAlertDialogBuild == null) {
			mAlertDialogBuild = new AlertDialog.Builder(mContext)
			.setTitle("提示");
		}
		mAlertDialog  = mAlertDialogBuild
		.setMessage(msg)
		.setPositiveButton(okResId, okListener)
		.setNegativeButton(cancelResId, cancelListener)
		.create();
		mAlertDialog.setCanceledOnTouchOutside(true);
		mAlertDialog.show(); // 显示窗口
	}
	
	/**
	 * Title, description and listeners are applied only when the dialog is first built; later
	 * calls just show it again.
	 */
	public void showBackDialog(String title, String desc, View.OnClickListener confirm, View.OnClickListener cancel) {
		if (mBackDialog == null) {
			View dialogView = mInflater.inflate(R.layout.dialog_save_exit, null);
			mBackDialog = buildAlertDialog(dialogView);
			TextView titleTxt = (TextView) dialogView.findViewById(R.id.dialog_title);
			TextView descTxt = (TextView) dialogView.findViewById(R.id.dialog_desc);
			
			TextView exitDialog = (TextView) dialogView.findViewById(R.id.dialog_exit);
			TextView saveDialog = (TextView) dialogView.findViewById(R.id.dialog_save);
			titleTxt.setText(title);
			descTxt.setText(desc);
			exitDialog.setOnClickListener(cancel);
			saveDialog.setOnClickListener(confirm);
		}
		mBackDialog.show();
	}
	
	public void showOnlyBtnDialog(String msg, int okResId, 
			DialogInterface.OnClickListener okListener) {
		// The builder is cached, with its title set once; each call sets a new message and button
		// and shows a fresh dialog.
		if (mOnlyBtnDialogBuild == null) {
			mOnlyBtnDialogBuild = new AlertDialog.Builder(mContext)
			.setCancelable(false)
			.setTitle("提示");
		}
		mOnlyBtnDialogBuild
		.setMessage(msg)
		.setPositiveButton(okResId, okListener)
		.setCancelable(false)
		.create().show(); // 显示窗口
	}
	
	
	/**
	 * 处理请求失败
	 */
	public void handleOnFailure() {
		hideLoadingProgressDialog();
		hideProgressBar();
		ToastUtils.showErrRequest();
	}
	/**
	 * 创建一个dialog
	 * @param dialogView
	 * @return
	 */
	public Dialog buildAlertDialog(View dialogView) {
		// The fullscreendialog style with a transparent window background lets dialogView's own
		// background show through.
		Dialog alertDialog = new Dialog(this, R.style.fullscreendialog);
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.setContentView(dialogView);
		Window window = alertDialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(0x00000000));
		// The width is the screen width minus 80 dp. At density 3, 80 dp is 240 px, so on a 1080
		// px screen the dialog is 840 px wide.
		window.setLayout(SmlApplication.mScreenWidth - CommonUtil
				.dip2px(80), WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
		// Keeps the keyboard hidden when the dialog opens and pans the window rather than resizing
		// it.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		return alertDialog;
	}
}
