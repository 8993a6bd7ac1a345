/*
 * Lists court notices. Each time the screen starts, including when returning from another screen,
 * it requests the full list and hands the result to CourtNoticeListAdapter. Tapping a row opens
 * CourtNoticeDetailActivity with that row's notice number, and the title-bar button opens
 * CourtNoticeAddActivity to create a notice.
 */
package com.solrotec.sml.cloudoffice.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.solrotec.sml.R;
import com.solrotec.sml.base.BaseActivity;
import com.solrotec.sml.cloudoffice.adapter.CourtNoticeListAdapter;
import com.solrotec.sml.model.response.CourtNoticListResponse;
import com.solrotec.sml.net.NetManger;
import com.solrotec.sml.net.NetResponseUtils;
import com.solrotec.sml.utils.DebugLog;

import org.apache.http.Header;

/**
 * 法院通知列表 Activity
 *
 */
public class CourtNoticeListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private NetManger mNetManger;

	private ListView mListView;
	private View mEmptyViw;
	private CourtNoticeListAdapter mAdapter;
	/**
	 * Holds only the number of the last tapped row; nothing else in this class reads it.
	 */
	private int mNoticeNo;

	@Override
	public void initData() {
		mNetManger = NetManger.getNetManger();
		validateUser();
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_court_notice_list);
		mProgressLayout = (RelativeLayout) findViewById(R.id.court_notice_list_progress);
		setTitleContent("通知列表");
		mListView = (ListView) findViewById(R.id.court_notice_lv);
		mEmptyViw = findViewById(R.id.comm_empty_layout);
		mAdapter = new CourtNoticeListAdapter(mActivity);
		mListView.setAdapter(mAdapter);
		// onItemClick indexes the adapter's current list, so row positions match what setList last
		// supplied.
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void initEvent() {
		setTitleBackEvent();
		setTitleRightButton("新增", this);
	}

	/**
	 * 页面重新显示的时候刷新列表
	 */

	@Override
	protected void onStart() {
		super.onStart();
		// Because this runs on every onStart, notices added or deleted in the add or detail
		// screens appear without a manual refresh.
		mNetManger.courtNoticeList(new CourtNoticCallBack());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		mNoticeNo = mAdapter.getList().get(position).getCourtNoticeNo();
		Intent intent = new Intent(this, CourtNoticeDetailActivity.class);
		intent.putExtra(CourtNoticeDetailActivity.NOTICE_NO, mNoticeNo);

		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only clicks from the title_right_btn view open the add screen; other ids fall through
		// the switch and are ignored.
		case R.id.title_right_btn:
			Intent intent = new Intent(this, CourtNoticeAddActivity.class);
			startActivity(intent);
			break;
		}
	}

	private class CourtNoticCallBack extends
			BaseJsonHttpResponseHandler<CourtNoticListResponse> {

		@Override
		public void onStart() {
			super.onStart();
			showProgressBar();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, CourtNoticListResponse response) {
			DebugLog.i(rawJsonResponse);
			hideProgressBar();
			if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
				// The empty view is attached only when a response has zero items. Once attached,
				// the ListView keeps it and shows it whenever the adapter is empty.
				if (response.getData().getList().size() == 0) {
					mListView.setEmptyView(mEmptyViw);
				}
				// setList runs even for an empty list, so the previous rows are replaced.
				mAdapter.setList(response.getData().getList());
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String rawJsonData,
				CourtNoticListResponse errorResponse) {
			handleOnFailure();
		}

		@Override
		protected CourtNoticListResponse parseResponse(String rawJsonData,
				boolean isFailure) throws Throwable {
			return mGson.fromJson(rawJsonData, CourtNoticListResponse.class);
		}
	}
}
