/*
 * Shows a fixed catalogue of twelve light apps, built by pairing iconArray and appName by
 * position, and marks the ones whose names are already stored as LightApp rows. Tapping an app
 * that is not stored yet saves it with the current time as its ordering key, returns RESULT_OK and
 * closes the screen. initView hands the adapter the lists that initData fills, so initData must
 * have run first.
 */
package com.solrotec.sml.homepage.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solrotec.sml.R;
import com.solrotec.sml.base.BaseActivity;
import com.solrotec.sml.homepage.adapter.AppListAdapter;
import com.solrotec.sml.model.database.LightApp;

import java.util.ArrayList;
import java.util.List;

public class AppListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private ListView mListView;
	private AppListAdapter mAdapter;
	private ArrayList<String> addedAppList;
	private ArrayList<LightApp> allAppList;
	/**
	 * Paired by index with appName, so both arrays must keep the same length and order.
	 */
	private int[] iconArray = { R.drawable.ic_contact,
			R.drawable.ic_calulator, R.drawable.send_visitcard_item,
			R.drawable.law_news_item, R.drawable.ic_remind,
			R.drawable.ic_notification, R.drawable.ic_case_handler,
			R.drawable.ic_court, R.drawable.ic_task,
			R.drawable.ic_case_process, R.drawable.ic_case_manger,
			R.drawable.ic_bids_info, };

	private String appName[] = { "通讯录", "诉讼费计算器", "发名片", "律师学院", "提醒我",
			"通知TA", "办案协作", "法院信息", "备忘录", "裁判文书", "案件管理", "招标信息" };

	@Override
	public void initData() {
		// Only the names of stored rows are kept; a row with an empty name is skipped, so it never
		// marks a catalogue entry as added.
		List<LightApp> appList = LightApp.findAll(LightApp.class);
		addedAppList = new ArrayList<String>();
		for (LightApp app : appList) {
			String name = app.getName();
			if (!TextUtils.isEmpty(name)) {
				addedAppList.add(name);
			}
		}
		allAppList = new ArrayList<LightApp>();
		for (int icon : iconArray) {
			// allAppList.size() equals the loop index here: the first icon takes appName[0], the
			// second appName[1]. An icon without a matching name would throw
			// ArrayIndexOutOfBoundsException.
			LightApp app = new LightApp(icon, appName[allAppList.size()]);
			allAppList.add(app);
		}

	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_app_lists);
		setTitleContent("应用列表");
		mListView = (ListView) findViewById(R.id.listview);
		mAdapter = new AppListAdapter(mActivity, addedAppList);
		mListView.setAdapter(mAdapter);
		mAdapter.setList(allAppList);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void initEvent() {
		setTitleBackEvent();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LightApp app = allAppList.get(position);
		// Apps already stored are ignored and the screen stays open, so the same name is never
		// saved twice from here.
		if (!addedAppList.contains(app.getName())) {
			app.setTime(System.currentTimeMillis());
			app.save();
			setResult(RESULT_OK);
			finish();
		}
	}

}
