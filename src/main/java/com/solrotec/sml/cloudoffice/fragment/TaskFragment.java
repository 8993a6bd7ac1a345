/*
 * Shows one memo list: open tasks or done tasks, chosen by the "flag_read" argument. Tapping a
 * task opens TaskDetailActivity. initData reads the flag and initView attaches a TaskAdapter.
 * onResume asks the server for the list, sending status 1 for done and 0 for open. TaskListBack
 * parses the reply with Gson and, if the status check passes, hands the task list to the adapter.
 * The adapter shows each task's title and creation time.
 */
package com.solrotec.sml.cloudoffice.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrotec.sml.R;
import com.solrotec.sml.base.BaseFragment;
import com.solrotec.sml.base.BaseListAdapter;
import com.solrotec.sml.cloudoffice.activity.TaskDetailActivity;
import com.solrotec.sml.model.params.CommCond;
import com.solrotec.sml.model.response.TaskListResponse;
import com.solrotec.sml.net.NetManger;
import com.solrotec.sml.net.NetResponseUtils;
import com.solrotec.sml.utils.ViewHolder;

import org.apache.http.Header;

/**
 * 备忘录列表的一页: "flag_read" false 为未完成, true 为已完成
 */
public class TaskFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private ListView mListView;
	private TaskAdapter mAdapter;
	private boolean mFlagRead;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_task, container, false);
	}

	@Override
	public void initData() {
		// Needs an arguments bundle; a bundle without the key reads false, which means the
		// open-task list.
		mFlagRead = getArguments().getBoolean("flag_read");
	}

	@Override
	public void initView() {
		mListView = (ListView) getView().findViewById(R.id.task_lv);
		mAdapter = new TaskAdapter(mActivity);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void initEvent() {
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads each time, so adds, edits, completions and deletes show on return.
		NetManger.getNetManger().taskGetTaskList(new CommCond("status", mFlagRead ? 1 : 0),
				new TaskListBack());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(mContext, TaskDetailActivity.class);
		// "taskno" carries the tapped task's number, taken from the same list the row shows.
		intent.putExtra("taskno", mAdapter.getItem(position).getTaskNo());
		startActivity(intent);
	}

	private class TaskListBack extends BaseJsonHandler<TaskListResponse> {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, TaskListResponse response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			// If the check fails, the list already on screen stays as it is.
			if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
				// setList keeps this list and refreshes the view; a null list shows zero rows,
				// because getCount treats null as empty.
				mAdapter.setList(response.getData().getList());
			}
		}

		@Override
		protected TaskListResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
			return mGson.fromJson(rawJsonData, TaskListResponse.class);
		}
	}

	/**
	 * Static, so the adapter keeps no reference to the fragment; it only needs the activity it is
	 * given.
	 */
	private static class TaskAdapter extends BaseListAdapter<TaskListResponse.Data.Task> {

		TaskAdapter(Activity context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.adapter_task_item, parent, false);
			}
			TextView titleTv = ViewHolder.get(convertView, R.id.task_item_title_tv);
			TextView timeTv = ViewHolder.get(convertView, R.id.task_item_time_tv);
			TaskListResponse.Data.Task task = getItem(position);
			titleTv.setText(task.getTitle());
			// The creation time is shown exactly as the server sends it, with no formatting.
			timeTv.setText(task.getCreateTime());
			return convertView;
		}
	}
}
