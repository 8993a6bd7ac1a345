/*
 * Home tab: an auto-scrolling ad banner loaded over the network, above a grid of shortcut apps
 * read from the LightApp table ordered by time. On first run, background tasks seed the shortcuts
 * from func_array and the City table from the bundled citylist file. Tapping a shortcut opens its
 * screen (several require login first). The empty-named cell opens AppListActivity for a result,
 * after which the grid is reloaded from the database. Long-pressing a named cell reveals its
 * delete icon. funcList is shared by the adapter and the click handlers, whose positions index
 * straight into it.
 */
package com.solrotec.sml.homepage.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.solrotec.sml.R;
import com.solrotec.sml.base.BaseFragment;
import com.solrotec.sml.calculator.activity.MainCalculatorActivity;
import com.solrotec.sml.chat.DemoHXSDKHelper;
import com.solrotec.sml.chat.activity.ContactListActivity;
import com.solrotec.sml.cloudoffice.activity.BidsListActivity;
import com.solrotec.sml.cloudoffice.activity.CardActivity;
import com.solrotec.sml.cloudoffice.activity.CaseManListActivity;
import com.solrotec.sml.cloudoffice.activity.CaseProcessListActivity;
import com.solrotec.sml.cloudoffice.activity.CourtMainActivity;
import com.solrotec.sml.cloudoffice.activity.CourtNoticeListActivity;
import com.solrotec.sml.cloudoffice.activity.LawNewsListActivity;
import com.solrotec.sml.cloudoffice.activity.RemindListActivity;
import com.solrotec.sml.cloudoffice.activity.TaskListActivity;
import com.solrotec.sml.homepage.activity.AppListActivity;
import com.solrotec.sml.homepage.adapter.HomePageGvAdapter;
import com.solrotec.sml.homepage.adapter.ImagePagerAdapter;
import com.solrotec.sml.mine.activity.MineInfoActivity;
import com.solrotec.sml.model.database.City;
import com.solrotec.sml.model.database.LightApp;
import com.solrotec.sml.model.event.CommEvent;
import com.solrotec.sml.model.response.AdsResponse;
import com.solrotec.sml.model.response.BaseResponse;
import com.solrotec.sml.net.NetManger;
import com.solrotec.sml.net.NetResponseUtils;
import com.solrotec.sml.register.activity.LoginActivity;
import com.solrotec.sml.utils.DebugLog;
import com.solrotec.sml.utils.FileUtils;
import com.solrotec.sml.utils.PreferenceUtils;
import com.solrotec.sml.widget.AutoScrollViewPager;
import com.solrotec.sml.widget.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;
import org.litepal.crud.DataSupport;

@SuppressLint("DefaultLocale")
public class TabHomePageFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	public final String TAG = "homepage";
	private AutoScrollViewPager mViewPager;
	private GridView mGridView;
	private HomePageGvAdapter mAdapter;
	/**
	 * Replaced by each database query and passed to the adapter by reference. Click positions are
	 * looked up here, so it must hold the same items the grid shows.
	 */
	private List<LightApp> funcList = new ArrayList<>();
	private CirclePageIndicator mIndicator;
	private NetManger mNetManger;

	/**
	 * Paired by index with func_array in initHomeData. It has ten entries, so func_array must not
	 * be longer.
	 */
	private int[] iconArray = { R.drawable.law_news,
			R.drawable.ic_case_process, R.drawable.ic_calulator,
			R.drawable.ic_court, R.drawable.ic_bids_info,
			R.drawable.ic_case_process, R.drawable.ic_notification,
			R.drawable.ic_remind, R.drawable.ic_task, R.drawable.ic_add };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater
				.inflate(R.layout.tab_fragment_homepage, container, false);
	}

	@Override
	public void initData() {
		mProgressLayout = (RelativeLayout) getView().findViewById(
				R.id.homepage_progress);
		DebugLog.d("--execute initDate::" + this);
		List<City> cityList = DataSupport.order("cityId").find(City.class);
		// Ordering by time puts the seeded shortcuts first, then apps added later with the current
		// time, and last the empty-named add cell, whose time lies ten years ahead.
		funcList = DataSupport.order("time").find(LightApp.class);
		// An empty table means the shortcuts were never seeded. InitHomeTask fills them off the
		// main thread and then refreshes the adapter.
		if (null == funcList || funcList.size() == 0) {
			new InitHomeTask().execute();
		}
		// The City table is seeded only once, when no row exists yet.
		if (null == cityList || cityList.size() == 0) {
			new InitCityTask().execute();
		}
	}

	@Override
	public void initView() {
		hidenTitleLeftBtn();
		initGridView();
		setTitleContent(mResources.getString(R.string.app_name));
		// Must be set before initViewPager, which uses it to request the ad list.
		mNetManger = NetManger.getNetManger();
		initViewPager();
	}

	private void initViewPager() {
		mViewPager = (AutoScrollViewPager) getView().findViewById(
				R.id.viewPager);
		mIndicator = (CirclePageIndicator) getView().findViewById(
				R.id.indicator);
		// The banner stays empty until AdsCallBack receives a valid response.
		mNetManger.getAdList(new AdsCallBack());
	}

	private void initGridView() {
		mGridView = (GridView) getView().findViewById(R.id.function_gv);
		mAdapter = new HomePageGvAdapter(mActivity);
		mGridView.setAdapter(mAdapter);
		mAdapter.setList(funcList);
		mGridView.setOnItemClickListener(this);
		mGridView.setOnItemLongClickListener(this);
	}

	@Override
	public void initEvent() {

	}

	/*************************************************
	 * 初始化模块首页数据
	 ***********************************************/
	private void initHomeData() {
		long beginTime = System.currentTimeMillis();
		// Rebuilds funcList from func_array and saves every item. The result is only ordered
		// correctly when read back through the time ordering.
		String[] funcArr = getResources().getStringArray(R.array.func_array);
		funcList.clear();
		for (int i = 0; i < funcArr.length; i++) {
			String name = funcArr[i];
			LightApp functionItem = null;
			// An empty name marks the add cell. Its time is set ten years after now so it sorts
			// after any app saved with System.currentTimeMillis.
			if (TextUtils.isEmpty(name)) {
				Calendar calendar = Calendar.getInstance();
				calendar.add(Calendar.YEAR, 10);
				functionItem = new LightApp(iconArray[i],
						calendar.getTimeInMillis(), name);
			} else {
				// Named defaults use their array index as time (0, 1, 2…), keeping func_array
				// order and sorting before any app added later.
				functionItem = new LightApp(iconArray[i], i, name);
			}
			funcList.add(functionItem);
			functionItem.save();
		}
		long executeTime = System.currentTimeMillis() - beginTime;
		DebugLog.d("--initHomeDateTime time ==" + executeTime);
	}

	private void initCityData() {
		long beginTime = System.currentTimeMillis();
		// Each line is expected as "type,id,name". A line with fewer than three fields, or a
		// non-numeric id, throws and stops the whole import before saveAll.
		List<String> citylist = FileUtils.readFileToList(mContext, "citylist");
		ArrayList<City> cities = new ArrayList<City>();
		for (String cityInfo : citylist) {
			if (!TextUtils.isEmpty(cityInfo)) {
				String[] cityArray = cityInfo.split(",");
				String type = cityArray[0];
				int cityId = Integer.parseInt(cityArray[1]);
				String cityNameStr = cityArray[2];
				int parentProvinceId = 0;
				int parentCityId = 0;
				if (type.equals("city")) {
					// Integer division keeps only the province digits: a city with id 130100 gets
					// province 130000.
					parentProvinceId = (cityId / 10000) * 10000;
				} else if (type.equals("county")) {
					parentProvinceId = (cityId / 10000) * 10000;
					// A county with id 130102 gets province 130000 and city 130100. Any other
					// type, such as a province, keeps both parents at 0.
					parentCityId = (cityId / 100) * 100;

				}
				City city = new City(type, cityId, cityNameStr,
						parentProvinceId, parentCityId);
				cities.add(city);
			}
		}
		// All parsed cities are saved in one batch after the loop, so nothing is stored if parsing
		// fails midway.
		DataSupport.saveAll(cities);
		long executeTime = System.currentTimeMillis() - beginTime;
		DebugLog.d("--initCityDatatime ==" + executeTime);
	}

	/**
	 * Runs initCityData off the main thread, then records on the main thread that the first run is
	 * over.
	 */
	private class InitCityTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			initCityData();
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			PreferenceUtils.commit();
			PreferenceUtils.put("firstrun", false);
		}

	}

	/**
	 * Shows the progress view, seeds the shortcuts in the background, then hands funcList to the
	 * adapter and hides the progress view on the main thread.
	 */
	private class InitHomeTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			initHomeData();
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressBar();
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			mAdapter.setList(funcList);
			hideProgressBar();
			PreferenceUtils.put("firstrun", false);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			final int position, long id) {
		// The position comes from the grid and is used directly as an index into funcList, which
		// must match the adapter's current list.
		LightApp lightApp = funcList.get(position);
		if (lightApp != null) {
			String name = lightApp.getName();
			// The empty-named add cell opens the app catalogue with request code 100.
			// onActivityResult reloads the grid when the catalogue returns RESULT_OK.
			if (TextUtils.isEmpty(name)) {
				Intent intent = new Intent(mContext, AppListActivity.class);
				startActivityForResult(intent, 100);
			} else {
				getAddIntent(name);

			}
		}
	}

	/**
	 * Chooses a screen by exact display name. For "通讯录", "备忘录", "提醒我", "通知TA", "发名片" and "案件管理", a
	 * user who is not logged in is sent to LoginActivity and intent stays null. "办案协作" posts a
	 * CommEvent instead of starting a screen, and an unknown name does nothing.
	 */
	private void getAddIntent(String name) {
		Intent intent = null;
		if ("通讯录".equals(name)) {
			if (DemoHXSDKHelper.getInstance().isLogined()) {
				intent = new Intent(mActivity, ContactListActivity.class);
			} else {
				startActivity(new Intent(mActivity, LoginActivity.class));
			}
		} else if ("律师学院".equals(name)) {
			intent = new Intent(mActivity, LawNewsListActivity.class);
		} else if ("诉讼费计算器".equals(name)) {
			intent = new Intent(mActivity, MainCalculatorActivity.class);
		} else if ("备忘录".equals(name)) {
			if (DemoHXSDKHelper.getInstance().isLogined()) {
				intent = new Intent(mActivity, TaskListActivity.class);
			} else {
				startActivity(new Intent(mActivity, LoginActivity.class));
			}
		} else if ("提醒我".equals(name)) {
			if (DemoHXSDKHelper.getInstance().isLogined()) {
				intent = new Intent(mActivity, RemindListActivity.class);
			} else {
				startActivity(new Intent(mActivity, LoginActivity.class));
			}
		} else if ("通知TA".equals(name)) {
			if (DemoHXSDKHelper.getInstance().isLogined()) {
				intent = new Intent(mActivity, CourtNoticeListActivity.class);
			} else {
				startActivity(new Intent(mActivity, LoginActivity.class));
			}
		} else if ("发名片".equals(name)) {
			if (DemoHXSDKHelper.getInstance().isLogined()) {
				intent = new Intent(mActivity, CardActivity.class);
			} else {
				startActivity(new Intent(mActivity, LoginActivity.class));
			}
		} else if ("法院信息".equals(name)) {
			intent = new Intent(mActivity, CourtMainActivity.class);
		} else if ("裁判文书".equals(name)) {
			intent = new Intent(mActivity, CaseProcessListActivity.class);
		} else if ("案件管理".equals(name)) {
			if (DemoHXSDKHelper.getInstance().isLogined()) {
				intent = new Intent(mActivity, CaseManListActivity.class);
			} else {
				startActivity(new Intent(mActivity, LoginActivity.class));
			}
		} else if ("办案协作".equals(name)) {
			CommEvent commEvent = new CommEvent("办案协作", null);
			EventBus.getDefault().post(commEvent);
		} else if ("招标信息".equals(name)) {
			intent = new Intent(mActivity, BidsListActivity.class);
		}
		// intent is null after a login redirect, for "办案协作" and for unmatched names, so nothing
		// more is started in those cases.
		if (intent != null) {
			startActivity(intent);
		}
	}

	/**
	 * Parses the body as a BaseResponse. A failed status shows a one-button dialog whose button
	 * opens MineInfoActivity, and a passing status posts the same "办案协作" event that a tap on that
	 * shortcut posts.
	 */
	private class ValidateBack extends BaseJsonHandler<BaseResponse> {

		@Override
		public void onStart() {

		}

		@Override
		protected BaseResponse parseResponse(String rawJsonResponse,
				boolean isFailure) throws Throwable {
			return mGson.fromJson(rawJsonResponse, BaseResponse.class);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, BaseResponse response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			if (!NetResponseUtils.checkResponseStatusWithoutToast(statusCode, response)) {
				String errMsg = response.getErrMsg();
				showOnlyBtnDialog(errMsg, R.string.comm_ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(mContext,
										MineInfoActivity.class);
								startActivity(intent);
							}
						});
			} else {
				CommEvent commEvent = new CommEvent("办案协作", null);
				EventBus.getDefault().post(commEvent);
			}

		}

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			mViewPager.stopAutoScroll();
		} else {
			mViewPager.startAutoScroll();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked. AppListActivity returns RESULT_OK only after saving a new
		// app, so a reload at that point picks the app up.
		if (resultCode == Activity.RESULT_OK) {
			freshGridView();
		}
	}

	private void freshGridView() {
		// Replaces funcList with a fresh query instead of changing it in place, then gives the new
		// list to the adapter so the click positions and the grid stay in step.
		funcList = DataSupport.order("time").find(LightApp.class);
		mAdapter.setList(funcList);
		DebugLog.d("freshGridView finish");
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		// The delete listener captures this position. It stays attached to the recycled view until
		// a later long press replaces it.
		ImageView del = (ImageView) view.findViewById(R.id.func_del_iv);
		del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletes the row from the database, clears the selection so every delete icon
				// hides, then reloads funcList in time order.
				funcList.get(position).delete();
				mAdapter.setCurrent(-1);
				freshGridView();
			}
		});
		// The empty-named add cell never shows a delete icon, so it cannot be removed this way.
		if (!TextUtils.isEmpty(funcList.get(position).getName())) {
			del.setVisibility(View.VISIBLE);
			mAdapter.setCurrent(position);
		}
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}

	private class AdsCallBack extends BaseJsonHttpResponseHandler<AdsResponse> {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, AdsResponse adsResponse) {
			DebugLog.i("onSuccess:" + rawJsonResponse);
			// Only a response that passes the status check fills the banner. The adapter gets the
			// returned image URL list, auto-scroll starts, and the indicator is bound to the
			// pager.
			if (NetResponseUtils.checkResponseStatus(statusCode, adsResponse)) {
				List<AdsResponse.Data.ImageUrl> imageUrls = adsResponse
						.getData().getList();
				ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(
						mActivity, imageUrls);
				mViewPager.setAdapter(pagerAdapter);
				mViewPager.startAutoScroll();
				mIndicator.setViewPager(mViewPager);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String rawJsonResponse,
				AdsResponse adsResponse) {
			// A failure is only logged, and the banner stays without an adapter.
			DebugLog.i("onFailure:" + rawJsonResponse);
		}

		@Override
		protected AdsResponse parseResponse(String rawJsonResponse,
				boolean isFailure) throws Throwable {
			return mGson.fromJson(rawJsonResponse, AdsResponse.class);
		}

	}

}
