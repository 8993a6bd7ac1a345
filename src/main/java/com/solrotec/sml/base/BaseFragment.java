/*
 * Fragment version of the screen base. onActivityCreated fills the shared fields from the host
 * activity and then calls initData, initView and initEvent, with no showView step. The title
 * helpers search getView(), so they work only while the fragment has a view. Its BaseJsonHandler
 * drives the modal loading dialog rather than the progress layout: onStart shows the dialog,
 * success hides it, and failure hides it and shows an error toast. hideProgressBar hides the
 * layout at once, with no delay.
 */
package com.solrotec.sml.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.solrotec.sml.R;
import com.solrotec.sml.utils.DebugLog;
import com.solrotec.sml.utils.StringUtils;
import com.solrotec.sml.utils.ToastUtils;

import org.apache.http.Header;

public abstract class BaseFragment extends Fragment  implements InitViewInterface {
	/**存储Tag*/
	public String TAG;
	/**
	 * Set in onActivityCreated; showProgress builds its dialog on it, so that call must come after
	 * this point.
	 */
	public Activity mActivity;
	public Context mContext;
	/**界面Layout工具类*/
	public LayoutInflater mInflater;
	public  Resources  mResources;
	public Gson mGson;
	public Handler mHandler;
	private ProgressDialog mProgressDialog;
	
	private AlertDialog.Builder mOnlyBtnDialogBuild;
	
	/**
	 * Assigned by subclasses; none of the handlers here touch it, only the explicit show and hide
	 * calls.
	 */
	public RelativeLayout mProgressLayout;
	@Override
	public abstract View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState);
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.mActivity = getActivity();
		mContext = getActivity();
		mGson = new Gson();
		mResources = getResources();
		mInflater = LayoutInflater.from(mContext);
		mHandler = new Handler();
		// Runs after the fields above are set, so the hooks can use them.
		initData();
		initView();
		initEvent();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses a still-showing loading dialog; nulling it makes the next showProgress build a
		// new one.
		hideLoadingProgressDialog();
		mProgressDialog = null;
	}
	
	public void hideLoadingProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
	
	
	public void setTitleContent(String content) {
		// getView() is null before onCreateView returns and after the view is destroyed, and this
		// call would throw then.
		TextView textView = (TextView) getView().findViewById(R.id.title_center_text);
		if (textView != null && !TextUtils.isEmpty(content)) {
			textView.setText(content);
		}
	}
	
	public void setTitleBackEvent() {
		getView().findViewById(R.id.title_left_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishes the whole host activity, not just this fragment.
				mActivity.finish();
			}
		});
	}
	
	public Button setTitleRightButton(int resId, View.OnClickListener listener) {
		return setTitleRightButton(getResources().getString(resId), listener);
	}
	
	public Button setTitleRightButton(String text, View.OnClickListener listener) {
		Button rightBtn = (Button) getView().findViewById(R.id.title_right_btn);
		if (!rightBtn.isShown()) {
			rightBtn.setVisibility(View.VISIBLE);
		}
		rightBtn.setText(text);
		rightBtn.setOnClickListener(listener);
		return rightBtn;
	}
	
	public Button getTitleRightBtn() {
		Button rightBtn = (Button) getView().findViewById(R.id.title_right_btn);
		if (!rightBtn.isShown()) {
			rightBtn.setVisibility(View.VISIBLE);
		}
		return rightBtn;
	}
	
	public void hidenTitleLeftBtn() {
		getView().findViewById(R.id.title_left_btn).setVisibility(View.GONE);
	}
	
	@Override
	public void onStart() {
		DebugLog.i("onStart::" + this);
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		DebugLog.i("onResume::" + this);
	}
	
	
	public ProgressDialog showLoadingProgressDialog() {
		// The theme of -1 selects the default ProgressDialog constructor.
		return showProgress("", "加载中...", -1);
	}
	
	/**
	 * 显示请求中的进度框
	 */
	public void showProgressBar(){
		if(mProgressLayout!=null&& mProgressLayout.getVisibility()==View.GONE){
			mProgressLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 隐藏请求中的进度框
	 */
	public void hideProgressBar() {
		if (mProgressLayout != null&& mProgressLayout.getVisibility() == View.VISIBLE) {
			// Hides immediately, unlike BaseActivity, which delays the hide by 500 ms.
			mProgressLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 显示中间转动的窗口
	 * @param title 标题
	 * @param message 内容
	 * @param theme 自定义样式
	 * @return
	 */
	public ProgressDialog showProgress(String title, String message,int theme){
		// Created once against mActivity and reused; the theme applies only on first creation.
		if (mProgressDialog == null) {
			if(theme>0){
				mProgressDialog = new ProgressDialog(mActivity,theme);
			}else{
				mProgressDialog = new ProgressDialog(mActivity);
			}
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	      //禁用标题栏
			mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mProgressDialog.setCanceledOnTouchOutside(false);
			// setCancelable is not called, so the back key can dismiss this dialog.
			mProgressDialog.setIndeterminate(true);
		}
		if(!StringUtils.isEmpty(title)){
			mProgressDialog.setTitle(title);
		}
		mProgressDialog.setMessage(message);
		
		// show() is called on every request, even while the dialog is already visible.
		mProgressDialog.show();
		return mProgressDialog;
	}
	
	/**
	 * Handler that shows the modal loading dialog for the whole request. Subclasses overriding
	 * onSuccess must call super, or the dialog stays up.
	 */
	public abstract class BaseJsonHandler<T> extends BaseJsonHttpResponseHandler<T> {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, T response) {
			DebugLog.i(rawJsonResponse);
			hideLoadingProgressDialog();
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String rawJsonData, T errorResponse) {
			DebugLog.d("onFailed::statusCode" + statusCode + ",throwable" + throwable +",rowJsonData==" + rawJsonData);
			// Hides the loading dialog and shows the generic request-error toast.
			handleOnFailure();
		}
		
		@Override
		public void onStart() {
			super.onStart();
			DebugLog.d("onStart showloading::" + this);
			showLoadingProgressDialog();
		}
	}
	
	/**
	 * 处理请求失败
	 */
	public void handleOnFailure() {
		hideLoadingProgressDialog();
		ToastUtils.showErrRequest();
	}
	
	public void showOnlyBtnDialog(String msg, int okResId, 
			DialogInterface.OnClickListener okListener) {
		if (mOnlyBtnDialogBuild == null) {
			mOnlyBtnDialogBuild = new AlertDialog.Builder(mContext)
			.setCancelable(false)
			.setTitle("提示");
		}
		// The builder is cached, and cancelable(false) is set only when it is first made; each
		// call sets a new message and button.
		mOnlyBtnDialogBuild
		.setMessage(msg)
		.setPositiveButton(okResId, okListener)
		.create().show(); // 显示窗口
	}
	
	/**
	 * Only logs the text result; it does no progress or toast handling, so subclasses override it
	 * for any UI.
	 */
	public class CommCallBack extends TextHttpResponseHandler {
		
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString,
				Throwable throwable) {
			DebugLog.i("onFailure:" + responseString);
		}
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			DebugLog.i("onSuccess:" + responseString);
		}
	}
}
