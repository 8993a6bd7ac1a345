/*
 * Shows one memo task, fetched by the number passed in the "taskno" intent extra, and lets the
 * user complete, edit or delete it or copy it into a reminder. initData reads that number, and
 * initView sends the query. QueryCallBack stores the result in mData and calls showView, which
 * picks the title-bar button from the task's status. The "more" button opens a popup, built on
 * first use, whose four entries all route to onClick. Status and delete requests report through
 * StatusCallBack, which shows a toast and finishes the activity on success.
 */
package com.solrotec.sml.cloudoffice.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.solrotec.sml.R;
import com.solrotec.sml.base.BaseActivity;
import com.solrotec.sml.model.response.BaseResponse;
import com.solrotec.sml.model.response.TaskDetailsResponse;
import com.solrotec.sml.net.NetManger;
import com.solrotec.sml.net.NetResponseUtils;
import com.solrotec.sml.utils.DeviceUtils;
import com.solrotec.sml.utils.ToastUtils;

import org.apache.http.Header;

/**
 * 备忘录详情
 *
 */
public class TaskDetailActivity extends BaseActivity implements View.OnClickListener {
	private static final int UNCOMPLTED = 0;
	/**
	 * Status key 1 is sent when marking a task done and is compared with the loaded status to
	 * choose the title-bar button.
	 */
	private static final int COMPLTED = 1;

	/**
	 * Stays null until QueryCallBack succeeds, so showView does nothing before then, and the edit
	 * entry passes whatever is held here.
	 */
	private TaskDetailsResponse.TaskDetails mData;

	private PopupWindow mPopupMenu;// 更多
	private NetManger mNetManger;
	private Button mButton;
	/**
	 * Defaults to 0 when the extra is absent; showView overwrites it with the id of the loaded
	 * task.
	 */
	private int mTaskNo;
	
	private TextView titleTv;
	private TextView contentTv;

	@Override
	public void initData() {
		mNetManger = NetManger.getNetManger();
		mTaskNo = getIntent().getIntExtra("taskno", 0);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_task_detail);
		mProgressLayout = (RelativeLayout) findViewById(R.id.task_detail_progress);
		setTitleContent("备忘录详情");
		
		titleTv = (TextView) findViewById(R.id.task_detail_title);
		contentTv = (TextView) findViewById(R.id.task_detail_content);

		// The request is sent after the text views are found because the success callback writes
		// into them.
		mNetManger.taskQueryTask(mTaskNo, new QueryCallBack());
	}

	@Override
	public void initEvent() {
		setTitleBackEvent();
	}

	@Override
	public void onClick(View v) {
		// Closes the popup first so it does not stay over the dialog or the next screen.
		dismissPopup();

		Intent intent = new Intent(this, TaskAddEditActivity.class);
		switch (v.getId()) {
		case R.id.popup_task_complete_tv:
			// finish runs as soon as the request is queued; StatusCallBack calls finish again when
			// the server confirms.
			mNetManger.taskStatusChange(mTaskNo, COMPLTED, new StatusCallBack());
			finish();
			break;
		case R.id.popup_task_edit_tv:
			intent.putExtra("taskdetails", mData);
			startActivity(intent);
			finish();
			break;
		case R.id.popup_task_delete_tv:
			// OK sends the delete and closes the screen at once; cancel only hides the dialog.
			showAlertDialog("确认删除吗?", R.string.comm_ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mNetManger.taskDelete(mTaskNo,
									new StatusCallBack());
							finish();
						}
					}, R.string.comm_cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							hidenDialog();
						}
					});
			break;
		case R.id.popup_task_add_tv:
			// Passes the displayed title and content text to the reminder editor, not the task id.
			Intent intent1 = new Intent(mContext, RemindAddEditActicity.class);
			intent1.putExtra("title", titleTv.getText().toString());
			intent1.putExtra("content", contentTv.getText().toString());
			startActivity(intent1);
			finish();
			break;
		}
	}

	private void dismissPopup() {
		if (mPopupMenu != null && mPopupMenu.isShowing()) {
			mPopupMenu.dismiss();
		}
	}

	@Override
	public void showView() {
		if (mData != null) {
			mTaskNo = mData.getId();
			titleTv.setText(mData.getTitle());
			contentTv.setText(mData.getRemark());
			// Any status key other than 1 gets the More menu. A completed task only offers delete,
			// and on this path closing waits for StatusCallBack.
			if (mData.getStatus().getKey() != COMPLTED) {
				setTitleRightButton(R.string.comm_more,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								showPopupMenu();
							}
						});
			} else {
				setTitleRightButton(R.string.comm_delete,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								showAlertDialog("确认删除吗?", R.string.comm_ok,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												mNetManger.taskDelete(mTaskNo,
														new StatusCallBack());
											}
										}, R.string.comm_cancel,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												hidenDialog();
											}
										});

							}
						});
			}
		}
	}

	private void showPopupMenu() {
		// Converts 90dp and 8dp to pixels; xoff is negated when shown, so the menu opens left of
		// and just below the right title button.
		int xoff = DeviceUtils.dip2px(mContext, 90.0F);
		int yoff = DeviceUtils.dip2px(mContext, 8.0F);
		mButton = getTitleRightBtn();

		// The view and its click wiring are built once and reused on later taps.
		if (mPopupMenu == null) {
			View popupView = mInflater.inflate(R.layout.popup_task_detail_more,
					null);

			popupView.findViewById(R.id.popup_task_complete_tv)
					.setOnClickListener(this);
			popupView.findViewById(R.id.popup_task_edit_tv).setOnClickListener(
					this);
			popupView.findViewById(R.id.popup_task_delete_tv)
					.setOnClickListener(this);
			popupView.findViewById(R.id.popup_task_add_tv).setOnClickListener(
					this);

			mPopupMenu = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			// Having a background drawable together with outside-touchable and focusable lets a
			// tap outside the menu or the back key dismiss it.
			mPopupMenu
					.setBackgroundDrawable(new ColorDrawable());
			mPopupMenu.setOutsideTouchable(true);
			mPopupMenu.setFocusable(true);

		}

		// A second tap on the button closes a menu that is already open.
		if (mPopupMenu.isShowing()) {
			mPopupMenu.dismiss();
		} else {
			mPopupMenu.showAsDropDown(mButton, -xoff, yoff);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the popup window from outliving the activity.
		dismissPopup();
	}

	private class QueryCallBack extends
			BaseJsonHttpResponseHandler<TaskDetailsResponse> {

		@Override
		public void onStart() {
			super.onStart();
			showProgressBar();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, TaskDetailsResponse response) {
			hideProgressBar();
			// mData changes only when checkResponseStatus accepts the reply; otherwise the views
			// stay empty.
			if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
				mData = response.getData();
				showView();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String rawJsonData,
				TaskDetailsResponse errorResponse) {
			hideProgressBar();
			ToastUtils.showErrRequest();
		}

		@Override
		protected TaskDetailsResponse parseResponse(String rawJsonData,
				boolean isFailure) throws Throwable {
			// The same parse runs for both success and failure bodies, using the activity's Gson.
			return mGson.fromJson(rawJsonData, TaskDetailsResponse.class);
		}
	}

	private class StatusCallBack extends BaseJsonHttpResponseHandler<BaseResponse> {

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
				ToastUtils.showSuccessHandle();
				// The onClick paths may already have called finish before this reply arrives.
				finish();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String rawJsonData,
				BaseResponse errorResponse) {
			hideProgressBar();
			ToastUtils.showErrRequest();
		}

		@Override
		protected BaseResponse parseResponse(String rawJsonData,
				boolean isFailure) throws Throwable {
			return mGson.fromJson(rawJsonData, BaseResponse.class);
		}
	}

}
