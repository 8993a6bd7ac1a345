/*
 * Lists the current user's cooperation entries and opens one on tap. initData gets NetManger and
 * calls validateUser. The list request is sent from initEvent and again from every onStart, and
 * MyBack gives each passing response's list to both the adapter and mCooperList. onItemClick reads
 * the entry at the tapped position from mCooperList and opens CooperDetailsActivity with its
 * squareNo and "FROM_MYCOOPER" as the from value.
 */
package com.solrotec.sml.mine.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solrotec.sml.R;
import com.solrotec.sml.base.BaseActivity;
import com.solrotec.sml.cooperation.activity.CooperDetailsActivity;
import com.solrotec.sml.mine.adapter.MyCooperAdapter;
import com.solrotec.sml.model.response.MyCooperResponse;
import com.solrotec.sml.net.NetManger;
import com.solrotec.sml.net.NetResponseUtils;

import java.util.List;

import org.apache.http.Header;

public class MyCooperActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ListView mListView;
	private MyCooperAdapter mAdapter;

	private NetManger mNetManger;
	/**
	 * The same list object goes to the adapter, so list positions match adapter rows. It is null
	 * until the first passing response.
	 */
	private List<MyCooperResponse.MyCooper> mCooperList;

	@Override
	public void initData() {
		mNetManger = NetManger.getNetManger();
		validateUser();
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_my_cooper);
		setTitleContent("我的协作");
		mListView = (ListView) findViewById(R.id.listview);

		mAdapter = new MyCooperAdapter(mActivity);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void initEvent() {
		setTitleBackEvent();
		mNetManger.cooperGetMyCooper(new MyBack());
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Repeats the request each time the screen becomes visible, so returning from the details
		// screen shows fresh data.
		mNetManger.cooperGetMyCooper(new MyBack());
	}

	private class MyBack extends BaseJsonHandler<MyCooperResponse> {

		@Override
		protected MyCooperResponse parseResponse(String rawJsonData,
				boolean isFailure) throws Throwable {
			return mGson.fromJson(rawJsonData, MyCooperResponse.class);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, MyCooperResponse response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
				mCooperList = response.getData().getList();
				mAdapter.setList(mCooperList);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int squareNo = mCooperList.get(position).getSquareNo();
		Intent intent = new Intent(MyCooperActivity.this,
				CooperDetailsActivity.class);
		intent.putExtra("squareNo", squareNo);
		intent.putExtra("from", "FROM_MYCOOPER");
		startActivity(intent);
	}

}
