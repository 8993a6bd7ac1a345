/*
 * Hosts two TaskFragment instances, one for incomplete and one for completed tasks, and swaps them
 * into R.id.ll_content as the user taps the two tab buttons. initData creates both fragments with
 * their argument bundles and starts a user-status check. initEvent wires the tabs and opens the
 * incomplete tab by simulating a click. If the status check fails, ValidateBack shows a dialog
 * that cannot be cancelled; its only button opens MineInfoActivity and closes this list.
 */
package com.solrotec.sml.cloudoffice.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.solrotec.sml.R;
import com.solrotec.sml.base.BaseFragmentActivity;
import com.solrotec.sml.cloudoffice.fragment.TaskFragment;
import com.solrotec.sml.mine.activity.MineInfoActivity;
import com.solrotec.sml.model.response.BaseResponse;
import com.solrotec.sml.net.NetManger;
import com.solrotec.sml.net.NetResponseUtils;
import com.solrotec.sml.utils.DebugLog;

import org.apache.http.Header;

/**
 * 备忘录列表
 *
 */
public class TaskListActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private TaskFragment mUnCompleteFragment;
	private TaskFragment mCompleteFragment;

	private Button mUnCompleteBtn;
	private Button mCompleteBtn;
	private AlertDialog.Builder mOnlyBtnDialogBuild;

	@Override
	public void initData() {
		NetManger netManger = NetManger.getNetManger();
		// The reply arrives asynchronously in ValidateBack, which acts only when the check does
		// not pass.
		netManger.getUserStatus(new ValidateBack());

		mUnCompleteFragment = new TaskFragment();
		Bundle unReadBundel = new Bundle();
		// Both fragments get the same type_framgnet value; only flag_read differs, false here and
		// true for the completed list.
		unReadBundel.putString("type_framgnet","type_message");
		unReadBundel.putBoolean("flag_read", false);
		mUnCompleteFragment.setArguments(unReadBundel);

		mCompleteFragment = new TaskFragment();
		Bundle readedBundel = new Bundle();
		readedBundel.putString("type_framgnet","type_message");
		readedBundel.putBoolean("flag_read", true);
		mCompleteFragment.setArguments(readedBundel);

	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_task_list);
		mProgressLayout = (RelativeLayout) findViewById(R.id.task_list_progress);
		setTitleContent("备忘录");

		mUnCompleteBtn = (Button) findViewById(R.id.comm_uncomplete_bt);
		mCompleteBtn = (Button) findViewById(R.id.comm_complete_bt);
	}

	@Override
	public void initEvent() {
		setTitleBackEvent();
		// Opens the editor without a taskdetails extra, unlike the edit entry on the detail
		// screen.
		setTitleRightButton("新增", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, TaskAddEditActivity.class);
				startActivity(intent);
			}
		});

		mUnCompleteBtn.setOnClickListener(this);
		mCompleteBtn.setOnClickListener(this);
		// performClick runs onClick, which commits the incomplete fragment and sets the tab
		// colours, so the screen opens on that tab.
		mUnCompleteBtn.performClick();
		mUnCompleteBtn.setSelected(true);
	}

	@Override
	public void onClick(View v) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		// Each branch replaces the fragment in the content container, then marks its own button
		// selected with the color_9ccc44 text and sets the other to black.
		switch (v.getId()) {
		case R.id.comm_uncomplete_bt:
			transaction.replace(R.id.ll_content, mUnCompleteFragment);
			transaction.commit();

			mUnCompleteBtn.setSelected(true);
			mCompleteBtn.setSelected(false);
			mUnCompleteBtn.setTextColor(mResources.getColor(R.color.color_9ccc44));
			mCompleteBtn.setTextColor(mResources.getColor(R.color.black));
			break;
		case R.id.comm_complete_bt:
			transaction.replace(R.id.ll_content, mCompleteFragment);
			transaction.commit();

			mCompleteBtn.setSelected(true);

			mUnCompleteBtn.setSelected(false);
			mUnCompleteBtn.setTextColor(mResources.getColor(R.color.black));
			mCompleteBtn.setTextColor(mResources.getColor(R.color.color_9ccc44));
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * One builder is reused: every call resets the message and positive button and then creates a
	 * new dialog, so only the latest listener stays on the builder.
	 */
	public void showOnlyBtnDialog(String msg, int okResId,
			DialogInterface.OnClickListener okListener) {
		if (mOnlyBtnDialogBuild == null) {
			mOnlyBtnDialogBuild = new AlertDialog.Builder(mContext)
					.setCancelable(false).setTitle("提示");
		}
		
		mOnlyBtnDialogBuild.setMessage(msg)
		.setPositiveButton(okResId, okListener).setCancelable(false).create()
		.show();
	}
	
	/**
	 * Shared base for this activity's handlers: it logs the raw JSON on success, and on failure it
	 * also hides the progress bar and calls handleOnFailure. Subclasses still supply
	 * parseResponse.
	 */
	public abstract class BaseJsonHandler<T> extends
	BaseJsonHttpResponseHandler<T> {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, T response) {
			DebugLog.i(rawJsonResponse);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable,
				String rawJsonData, T errorResponse) {
			DebugLog.i(rawJsonData);
			hideProgressBar();
			handleOnFailure();
		}

		@Override
		public void onStart() {
			super.onStart();
		}
	}
	

	private class ValidateBack extends BaseJsonHandler<BaseResponse> {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, BaseResponse response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			// The check runs without a toast. On a failing status the server's error message
			// appears in the single-button dialog, which sends the user to MineInfoActivity and
			// closes this list.
			if(!NetResponseUtils.checkResponseStatusWithoutToast(statusCode, response)){
				String errMsg = response.getErrMsg();

				showOnlyBtnDialog(errMsg, R.string.comm_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(mContext,MineInfoActivity.class);
						startActivity(intent);
						finish();
					}
				});
			}
		}
		@Override
		protected BaseResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
			// Both success and failure bodies are parsed into BaseResponse with the activity's
			// Gson.
			return mGson.fromJson(rawJsonData, BaseResponse.class);
		}
	}
	
}
