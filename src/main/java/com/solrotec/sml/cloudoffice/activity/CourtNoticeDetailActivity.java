/*
 * Shows one court notice. It reads the notice number from the launching Intent, requests that
 * notice, and on a good response stores it in mNotice and fills the text views. A title-bar button
 * toggles a small drop-down menu whose edit and delete items are handled by onClick, and both
 * items are ignored until mNotice is set. Edit hands the loaded notice to CourtNoticeAddActivity
 * and closes this screen. Delete asks for confirmation, sends the delete request and closes the
 * screen once the response passes the status check.
 */
package com.solrotec.sml.cloudoffice.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.solrotec.sml.R;
import com.solrotec.sml.base.BaseActivity;
import com.solrotec.sml.model.response.BaseResponse;
import com.solrotec.sml.model.response.CourtNoticeDetailsResponse;
import com.solrotec.sml.net.NetManger;
import com.solrotec.sml.net.NetResponseUtils;
import com.solrotec.sml.utils.DebugLog;
import com.solrotec.sml.utils.DeviceUtils;
import com.solrotec.sml.utils.ToastUtils;

import org.apache.http.Header;

/**
 * 法院通知详情 Activity
 *
 */
public class CourtNoticeDetailActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * 传递通知编号
	 */
	public static final String NOTICE_NO = "notice_no";

	/**
	 * Notice loaded by QueryCallBack; null until the first accepted query response, and read by
	 * setView and both menu actions.
	 */
	private CourtNoticeDetailsResponse.Data mNotice;

	private NetManger mNetManger;
	
	/**
	 * Number from the NOTICE_NO extra; getIntExtra yields 0 if the caller omitted it, and that 0
	 * is still sent to the query.
	 */
	private int mNoticeNo;
	/**
	 * Built on first use in showPopupMenu and reused afterward, so its item listeners are wired
	 * only once.
	 */
	private PopupWindow mPopupMenu;
	/**
	 * Anchor for the drop-down menu; assigned in initEvent, so showPopupMenu depends on initEvent
	 * having run.
	 */
	private Button rightBtn;
	
	private TextView mTitleTv;
	private TextView mTypeTv;
	private TextView mSenderTv;
	private TextView mReceiverTv;
	private TextView mDateTv;
	private TextView mPlaceTv;
	private TextView mActionTv;
	private TextView mOtherTv;

	@Override
	public void initData() {
		mNetManger = NetManger.getNetManger();
		mNoticeNo = getIntent().getIntExtra(NOTICE_NO, 0);
		// The response arrives asynchronously on QueryCallBack, and the views stay empty until
		// then.
		mNetManger.queryCourtNotic(mNoticeNo, new QueryCallBack());
		
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_court_notice_detail);
		mProgressLayout = (RelativeLayout) findViewById(R.id.court_notice_progress);
		
		setTitleContent("通知详情");
		mTitleTv = (TextView) findViewById(R.id.court_notice_details_title_tv);
		mDateTv = (TextView) findViewById(R.id.court_notice_details_date_tv);
		mPlaceTv = (TextView) findViewById(R.id.court_notice_details_place_tv);
		// mActionTv is bound to the view with the type_tv id and mTypeTv to the place_type view;
		// setView writes the event text and the type text through them respectively.
		mActionTv = (TextView) findViewById(R.id.court_notice_details_type_tv);
		mTypeTv = (TextView) findViewById(R.id.court_notice_details_place_type);
		mOtherTv = (TextView) findViewById(R.id.court_notice_details_other);
		mSenderTv = (TextView) findViewById(R.id.court_notice_details_sender_tv);
		mReceiverTv = (TextView) findViewById(R.id.court_notice_details_receiver_tv);
	}

	@Override
	public void initEvent() {
		setTitleBackEvent();
		rightBtn = getTitleRightBtn();
		setTitleRightButton(R.string.comm_more,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showPopupMenu();

					}
				});
	}


	private void showPopupMenu() {
		// The drop-down appears shifted left by 90 dp and down by 8 dp from the right title
		// button's lower-left corner, with both offsets converted to pixels by DeviceUtils.dip2px.
		int xoff = DeviceUtils.dip2px(mContext, 90);
		int yoff = DeviceUtils.dip2px(mContext, 8);
		if (null == mPopupMenu) {
			View popupView = mInflater.inflate(
					R.layout.popup_notice_details_more, null);
			popupView.findViewById(R.id.popup_edit_tv).setOnClickListener(this);
			popupView.findViewById(R.id.popup_delete_tv).setOnClickListener( this);
			mPopupMenu = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// A non-null background together with outside-touchable and focusable lets a tap
			// outside the window or the back key dismiss the menu.
			mPopupMenu.setBackgroundDrawable(new ColorDrawable());
			mPopupMenu.setOutsideTouchable(true);
			mPopupMenu.setFocusable(true);
		}
		// Pressing the title button while the menu is open closes it instead of showing it again.
		if (mPopupMenu.isShowing()) {
			mPopupMenu.dismiss();
		} else {
			mPopupMenu.showAsDropDown(rightBtn, -xoff, yoff);
		}
	}
	
	/**
	 * Assumes mNotice is loaded and that notice time, event and type are non-null; a null one
	 * throws here.
	 */
	private void setView() {
		mDateTv.setText(mNotice.getNoticeTime().trim());
		mActionTv.setText(mNotice.getEvent().getText());
		mPlaceTv.setText(mNotice.getLocation());
		mTypeTv.setText(mNotice.getType().getText());
		String remark = mNotice.getRemark();
		mTitleTv.setText(mNotice.getTitle());
		mOtherTv.setText(remark);
		// Remarks longer than 15 characters switch to left alignment. For example, a 20-character
		// remark is left-aligned, while a 10-character one keeps the layout's gravity. Empty or
		// null remarks skip the check.
		if (!TextUtils.isEmpty(remark) && remark.length() > 15) {
			mOtherTv.setGravity(Gravity.LEFT);
		}
		mSenderTv.setText(mNotice.getSender());
		mReceiverTv.setText(mNotice.getAddressee());
	}
	
	private void dismissPopup() {
		if (null != mPopupMenu && mPopupMenu.isShowing()) {
			mPopupMenu.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// Closes the menu first, so choosing either item, or tapping while no notice is loaded,
		// leaves no popup open.
		dismissPopup();
		// Both items read the loaded notice, so they do nothing until the query has set mNotice.
		if (mNotice == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.popup_edit_tv:
			// 编辑
			Intent intent = new Intent(mContext, CourtNoticeAddActivity.class);
			// Passes the whole loaded notice object rather than its number, then finishes, so
			// leaving the editor does not return to this detail screen.
			intent.putExtra(CourtNoticeAddActivity.COURTNOTICENO, mNotice);
			startActivity(intent);
			this.finish();
			break;
		case R.id.popup_delete_tv:
			// 删除
			showAlertDialog("确认删除吗?", R.string.comm_ok,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// Uses the number from the loaded notice, not mNoticeNo from the
							// Intent.
							mNetManger.deletecourtNotice(mNotice.getCourtNoticeNo(),
									new DeleteCallBack());
						}
					}, R.string.comm_cancel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							hidenDialog();
						}
					});
			break;
		}

	}

	/**
	 * Handles the delete request. When the response passes checkResponseStatus it shows a toast
	 * and closes the screen; otherwise the screen stays open.
	 */
	private class DeleteCallBack extends
			BaseJsonHttpResponseHandler<BaseResponse> {

		@Override
		public void onStart() {
			super.onStart();
			showProgressBar();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, BaseResponse response) {
			hideProgressBar();
			if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
				ToastUtils.showToast("删除成功!");
				CourtNoticeDetailActivity.this.finish();
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String rawJsonData,
				BaseResponse errorResponse) {
			hideProgressBar();
			ToastUtils.showErrRequest();
		}

		/**
		 * Gson parses into BaseResponse for both success and failure bodies, so errorResponse in
		 * onFailure has the same type.
		 */
		@Override
		protected BaseResponse parseResponse(String rawJsonData,
				boolean isFailure) throws Throwable {
			return mGson.fromJson(rawJsonData, BaseResponse.class);
		}

	}

	private class QueryCallBack extends
			BaseJsonHttpResponseHandler<CourtNoticeDetailsResponse> {

		@Override
		public void onStart() {
			super.onStart();
			showProgressBar();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, CourtNoticeDetailsResponse response) {
			// Logs the raw JSON before the status check, so rejected responses are logged too.
			DebugLog.i(rawJsonResponse);
			hideProgressBar();
			if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
				// This is the only place mNotice is assigned.
				mNotice = response.getData();
				setView();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String rawJsonData,
				CourtNoticeDetailsResponse errorResponse) {
			hideProgressBar();
			ToastUtils.showErrRequest();
		}

		@Override
		protected CourtNoticeDetailsResponse parseResponse(String rawJsonData,
				boolean isFailure) throws Throwable {
			return mGson.fromJson(rawJsonData, CourtNoticeDetailsResponse.class);
		}
	}
}
