/*
 * Shows a paged, pull-to-refresh list of courts for the rank passed in the intent, fetched through
 * NetManger and drawn by CourtResultListAdapter. For ranks other than 0 and 4, three linked
 * pickers filled from the local City table narrow the query by province, city or county, and a
 * search box switches to keyword search. The current filter lives in mParamId/mParamType and the
 * page in mIndex, so refresh and load-more repeat the same query. Every request ends in
 * CourtListCallBack, which replaces or extends mAllList and calls afterLoading to reset the
 * loading UI. initView reads mRank set in initData, and initEvent attaches to views found in
 * initView, so they rely on that order.
 */
package com.solrotec.sml.cloudoffice.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrotec.sml.BaseOnScrollListener;
import com.solrotec.sml.R;
import com.solrotec.sml.base.BaseActivity;
import com.solrotec.sml.cloudoffice.adapter.CourtResultListAdapter;
import com.solrotec.sml.cloudoffice.adapter.PopupAdapter;
import com.solrotec.sml.model.database.City;
import com.solrotec.sml.model.params.CommCond;
import com.solrotec.sml.model.response.CourtListResponse;
import com.solrotec.sml.net.NetManger;
import com.solrotec.sml.net.NetResponseUtils;
import com.solrotec.sml.utils.CONSTANT;
import com.solrotec.sml.utils.DebugLog;
import com.solrotec.sml.utils.DeviceUtils;
import com.solrotec.sml.utils.ListUtils;
import com.solrotec.sml.utils.PreferenceUtils;
import com.solrotec.sml.utils.ToastUtils;
import com.solrotec.sml.widget.AbstractSpinerAdapter;
import com.solrotec.sml.widget.SpinerPopWindow;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.litepal.crud.DataSupport;

public class CourtListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {


	/**
	 * Key of the rank condition sent with every query here; CourtMainActivity uses the same key.
	 */
	public static final String RANK="rank";

	/**
	 * Text colours that setButtonView gives to idle buttons and to the one selected picker button.
	 */
	private int mColorBlack,mColorSelected; //黑色 绿色

	private Button mProvinceBt,mCityeBt,mCountyBt;
	private SpinerPopWindow mProWindow,mCityWindow,mCountyWindow; //省市区

	private PopupAdapter mProAdapter,mCityAdapter,mCountyAdapter;
	/**
	 * An id of 0 means the "all" placeholder row; onClick uses mProId == 0 and mCityId == 0 to
	 * refuse opening the next picker down.
	 */
	private int mProId,mCityId,mCountyId;

	private NetManger mNetManger;
	private int mRank;
	private PullToRefreshListView mListView;

	/**
	 * Last chosen region filter, replayed by refresh, load-more and a cleared search; -1 means no
	 * region, which sends queryCourtList to the rank-only search call.
	 */
	int mParamId=-1;
	String mParamType = "";
	/**
	 * One-based page number; set to 1 before every new filter, refresh or search, raised by
	 * load-more and lowered again when a request fails.
	 */
	int mIndex=1;

	/**
	 * Decides whether the progress bar shows and whether the load-more footer is closed; it is set
	 * to load_first only in initListView, so later picker changes keep the type of the last pull
	 * or scroll.
	 */
	CONSTANT.LoadType mLoadType;
	BaseOnScrollListener mBaseOnScrollListener;
	private View mEmptyView;
	private View mSearchView;
	private EditText mSearchEt;
	private String mSearchKey;

	private CourtResultListAdapter mAdapter;

	/**
	 * mCourtList holds only the latest page; mAllList holds every page shown, and onItemClick
	 * reads court numbers from it.
	 */
	private List<CourtListResponse.Court> mCourtList;
	private List<CourtListResponse.Court> mAllList;



	@Override
	public void initData() {
		mNetManger = NetManger.getNetManger();
		// Rank 0 to 4 chooses the title and whether region pickers appear; a missing extra gives
		// 0.
		mRank = getIntent().getIntExtra("courtrank", 0);
		mColorBlack = mResources.getColor(R.color.black);
		mColorSelected = mResources.getColor(R.color.color_9ccc44);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_court_list);

		mProgressLayout = (RelativeLayout) findViewById(R.id.court_progress);
		View chooseLocLayout = findViewById(R.id.choose_loc_ll);
		mProvinceBt = (Button) findViewById(R.id.court_province);
		mCityeBt = (Button) findViewById(R.id.court_city);
		mCountyBt = (Button) findViewById(R.id.court_county);
		mSearchView = findViewById(R.id.lay_new_search_layout);
		mSearchEt = (EditText) findViewById(R.id.court_search_et);


		// Any rank outside 0 to 4 leaves the title unset.
		switch (mRank){
			case 0:
				setTitleContent("最高法院信息");
				break;
			case 1:
				setTitleContent("高级法院信息");
				break;
			case 2:
				setTitleContent("中级法院信息");
				break;
			case 3:
				setTitleContent("基层法院信息");
				break;
			case 4:
				setTitleContent("专业法院信息");
				break;
		}

		// Runs before any query because the callback reads mBaseOnScrollListener and mLoadType,
		// both set up in initListView.
		initListView();


		// Ranks 0 and 4 get no region pickers or search box and load once with only the rank
		// condition.
		if(mRank!=0&&mRank!=4){

			chooseLocLayout.setVisibility(View.VISIBLE);
			mSearchView.setVisibility(View.VISIBLE);

            initProPopup();
            initCityPopup();
            initCountyPopup();

            // Must follow initCityPopup, since initFirstData calls updateCityWindow, which fills
            // mCityAdapter.
            initFirstData();
		}else{
			chooseLocLayout.setVisibility(View.GONE);
			mSearchView.setVisibility(View.GONE);


            queryCourtList(-1,"");

		}



	}




	@Override
	public void initEvent() {
		setTitleBackEvent();

		mProvinceBt.setOnClickListener(this);
		mCityeBt.setOnClickListener(this);
		mCountyBt.setOnClickListener(this);

		mSearchEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the box reloads the current region filter from page 1; non-empty text
				// waits for the keyboard action before searching.
				mSearchKey = s.toString();
				if(TextUtils.isEmpty(mSearchKey)){

					mIndex = 1;
					queryCourtList(mParamId,mParamType);

				}


			}
		});
		mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				DebugLog.d("---------execute login actionId==" + actionId + ",--event==" + event);

				// An IME action arrives with no KeyEvent, so only that case runs a search;
				// hardware key events are ignored here.
				if (event == null) {
					mSearchKey = mSearchEt.getText().toString();
					mIndex = 1;
					if(!TextUtils.isEmpty(mSearchKey)){


						// Keyword search sends only the rank, not the chosen region.
						List<CommCond> condsArrayList = new ArrayList<>();
						CommCond randkCond = new CommCond(RANK, mRank);

						condsArrayList.add(randkCond);


						mNetManger.courtSearchList(mIndex, mSearchKey, condsArrayList, new CourtListCallBack());
					}else{
						queryCourtList(mParamId,mParamType);
					}

				}
				// Returning false leaves the action unconsumed, so the system's default handling
				// for it still runs.
				return false;
			}
		});
	}
	/**
	 * Wires the list, its adapter, item clicks, pull-to-refresh and scroll load-more; both loaders
	 * repeat the keyword search when mSearchKey is set, else the current region filter.
	 */
	private void initListView(){


		mListView = (PullToRefreshListView) findViewById(R.id.court_lv);
		mEmptyView = findViewById(R.id.comm_empty_layout);
		mAdapter = new CourtResultListAdapter(mActivity);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				mLoadType = CONSTANT.LoadType.load_refresh;
				mIndex = 1;
				if(!TextUtils.isEmpty(mSearchKey)){
					List<CommCond> condsArrayList = new ArrayList<>();
					CommCond randkCond = new CommCond(RANK, mRank);

					condsArrayList.add(randkCond);

					mNetManger.courtSearchList(mIndex, mSearchKey, condsArrayList, new CourtListCallBack());
				}else{
					queryCourtList(mParamId,mParamType);
				}
			}
		});
		mBaseOnScrollListener = new BaseOnScrollListener(new BaseOnScrollListener.LoadMoreCallBack() {
			@Override
			public void loadMore() {
				mLoadType = CONSTANT.LoadType.load_more;
				// The page is raised before the request goes out; onFailure steps it back so the
				// same page is asked for next time.
				mListView.startLoadMore();

				mIndex++;

				if(!TextUtils.isEmpty(mSearchKey)){
					List<CommCond> condsArrayList = new ArrayList<>();
					CommCond randkCond = new CommCond(RANK, mRank);

					condsArrayList.add(randkCond);

					mNetManger.courtSearchList(mIndex, mSearchKey, condsArrayList, new CourtListCallBack());
				}else{
					queryCourtList(mParamId,mParamType);
				}
			}
		});
		mListView.setOnScrollListener(mBaseOnScrollListener);
		// The first request after creation counts as a first load, which shows the progress bar
		// and may attach the empty view.
		mLoadType = CONSTANT.LoadType.load_first;

	}

	/**
	 * With an id it sends the rank plus a condition keyed by the type name to courtGetList, e.g.
	 * rank 2 and city 5 give [rank=2, city=5]; with -1 it sends only the rank and mSearchKey to
	 * courtSearchList. Both use mIndex as the page, so callers set it first.
	 */
	private void queryCourtList(int id,String type) {
		if(id!=-1){
			List<CommCond> condsArrayList = new ArrayList<>();
			CommCond randkCond = new CommCond(RANK, mRank);
			CommCond proIdCond = new CommCond(type, id);
			condsArrayList.add(randkCond);
			condsArrayList.add(proIdCond);


			mNetManger.courtGetList(mIndex, condsArrayList, new CourtListCallBack());
		}else{


			List<CommCond> condsArrayList = new ArrayList<>();
			CommCond randkCond = new CommCond(RANK, mRank);

			condsArrayList.add(randkCond);


			mNetManger.courtSearchList(mIndex, mSearchKey, condsArrayList, new CourtListCallBack());
		}


	}

	/**
	 * The adapter and the click handler each call getAllProData, so pos lines up with the shown
	 * rows as long as the table is unchanged between calls; row 0 is the all-provinces placeholder
	 * with id 0.
	 */
	private void initProPopup(){
        mProWindow = new SpinerPopWindow(mContext);
        mProAdapter = new PopupAdapter(mContext);
        mProWindow.setAdatper(mProAdapter);

        mProAdapter.refreshData(getAllProData());
        mProWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(int pos, SpinerPopWindow popView) {
                City cityPro = getAllProData().get(pos);
                mProId = cityPro.getCityId();
                updateCityWindow(mProId);
                mProvinceBt.setText(cityPro.getCityName());
                mCityeBt.setText("全部市");
                mCountyBt.setText("全部区县");
                // Resetting the city id blocks the county picker until a city is chosen under the
                // new province.
                mCityId = 0;
                mParamId = mProId;
                mParamType = "province";
                mIndex=1;
                queryCourtList(mProId,"province");
            }
        });
    }

    /**
     * Row 0 of this picker is the all-cities placeholder, so choosing it falls back to filtering
     * by the current province.
     */
    private void initCityPopup(){
        mCityWindow = new SpinerPopWindow(mContext);
        mCityAdapter = new PopupAdapter(mContext);
        mCityWindow.setAdatper(mCityAdapter);

        mCityWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(int pos, SpinerPopWindow popView) {
                City cityCity = mCityAdapter.getList().get(pos);
                mCityId = cityCity.getCityId();
                mCityeBt.setText(cityCity.getCityName());
                mCountyBt.setText("全部区县");
                // Rebuilds the county rows for the chosen city; id 0 leaves only the all-counties
                // row.
                updateCountyWindow(mCityId);

                mIndex=1;
                if(pos==0){
                    mParamId = mProId;
                    mParamType = "province";

                    queryCourtList(mProId,"province");
                }else{
                    mParamId = mCityId;
                    mParamType = "city";

                    queryCourtList(mCityId,"city");
                }
            }
        });
    }

    /**
     * Row 0 is the all-counties placeholder, so choosing it falls back to filtering by the current
     * city.
     */
    private void initCountyPopup(){
        mCountyWindow = new SpinerPopWindow(mContext);
        mCountyAdapter = new PopupAdapter(mContext);
        mCountyWindow.setAdatper(mCountyAdapter);

        mCountyWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(int pos, SpinerPopWindow popView) {
                City cityCounty = mCountyAdapter.getList().get(pos);
                mCountyBt.setText(cityCounty.getCityName());
                mCountyId = cityCounty.getCityId();
                mIndex=1;
                if(pos==0){
                    mParamId = mCityId;
                    mParamType = "city";

                    queryCourtList(mCityId,"city");
                }else{
                    mParamId = mCountyId;
                    mParamType = "county";

                    queryCourtList(mCountyId,"county");
                }
            }
        });

    }

	/**
	 * Preselects the province stored under "location_province" by looking its name up in the City
	 * table; if the key is empty or no row matches, mProId stays 0 and only the rank-only list
	 * loads.
	 */
	private void initFirstData() {
		String locationPro = PreferenceUtils.get("location_province");
		if (!TextUtils.isEmpty(locationPro)) {
			List<City> cityLists = DataSupport.where("type = ? and cityName = ?", "province", locationPro).find(City.class);
			if (!ListUtils.isEmpty(cityLists)) {
				City cityPro = cityLists.get(0);
				mProId = cityPro.getCityId();
				mProvinceBt.setText(cityPro.getCityName());
				mProvinceBt.setSelected(true);

                updateCityWindow(mProId);


				mParamId = mProId;
				mParamType = "province";
                queryCourtList(mProId,"province");

			} else {

				mParamId = -1;
				mParamType = "province";
				queryCourtList(-1,"province");
			}

		} else {
			mParamId = -1;
			mParamType = "province";
			queryCourtList(-1,"province");
		}
	}

	/**
	 * Provinces come sorted by cityId with the placeholder inserted at index 0, so adapter
	 * position n is table row n-1.
	 */
	private List<City> getAllProData(){
		List<City> cityLists = DataSupport.where("type = ? ", "province").order("cityId").find(City.class);
		City cityPro = new City("province",0,"全部省",0,0);
		cityLists.add(0,cityPro );

		return cityLists;
	}

	/**
	 * 根据当前选择省id 更新城市窗口
	 * @param id
	 */
	private void updateCityWindow(int id) {
		List<City> cityLists;
		// Id 0 is the all-provinces placeholder, so no query runs and the list holds only the
		// all-cities row.
		if( id == 0){
			cityLists = new ArrayList<>();
			City cityCity = new City("city",0,"全部市",0,0);
			cityLists.add(cityCity);
		}else{
			// The placeholder goes in at index 0 after the query, which is what makes pos 0 mean
			// "all cities" in the city picker.
			cityLists = DataSupport.where("type = ? and parentProvinceId = ?", "city", String.valueOf(id) ).order("cityId").find(City.class);
			City cityCity = new City("city",0,"全部市",0,0);
			cityLists.add(0,cityCity);
		}

		mCityAdapter.refreshData(cityLists);
	}

	/**
	 * Same pattern as updateCityWindow, matching counties by parentCityId; id 0 yields only the
	 * all-counties row.
	 */
	private void updateCountyWindow(int id) {
		List<City> cityLists ;
		if( id == 0){
			cityLists = new ArrayList<>();

			City cityCounty = new City("county",0,"全部区县",0,0);

			cityLists.add(0, cityCounty);
		}else{
			City cityCounty = new City("county",0,"全部区县",0,0);
			cityLists = DataSupport.where("type = ? and parentCityId = ?", "county",String.valueOf(id)).order("cityId").find(City.class);
			cityLists.add(0, cityCounty);
		}


		mCountyAdapter.refreshData(cityLists);
	}

	@Override
	public void onClick(View v) {



		// Opening the city picker needs a chosen province and the county picker a chosen city;
		// otherwise a toast is shown and nothing opens.
		switch (v.getId()) {

			case R.id.court_province:
				setButtonView(mProvinceBt);
				mProWindow.showAsDropDown(mProvinceBt, DeviceUtils.dip2px(mContext, 30), 0);

				break;
			case R.id.court_city:
				if(mProId==0){
					ToastUtils.showToast("您还没有选择上一级信息!");
				}else{
					setButtonView(mCityeBt);
					mCityWindow.showAsDropDown(mCityeBt);
				}

				break;
			case R.id.court_county:

				if(mCityId==0){
					ToastUtils.showToast("您还没有选择上一级信息!");
				}else{
					setButtonView(mCountyBt);
					mCountyWindow.showAsDropDown(mCountyBt, -DeviceUtils.dip2px(mContext, 50), 0);
				}

				break;
		}
	}
	/**
	 * Clears the selected state and colour on all three picker buttons, then highlights only the
	 * one passed in.
	 */
	private void setButtonView(Button bt){
		mProvinceBt.setSelected(false);
		mProvinceBt.setTextColor(mColorBlack);
		mCityeBt.setSelected(false);
		mCityeBt.setTextColor(mColorBlack);
		mCountyBt.setSelected(false);
		mCountyBt.setTextColor(mColorBlack);
		bt.setSelected(true);
		bt.setTextColor(mColorSelected);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is treated as a non-court row, so position n maps to mAllList index n-1; the
		// bounds check skips rows outside the loaded courts.
		if(position>0&&position<=mAllList.size()){
			Intent intent = new Intent(mContext,CourtDetailsActivity.class);
			intent.putExtra("court_no",mAllList.get(position-1).getCourtNo());
			startActivity(intent);
		}

	}


	/**
	 * Shared handler for every list and search request; it reads mIndex and mLoadType at reply
	 * time to decide how to merge and which loading UI to reset.
	 */
	private class CourtListCallBack extends BaseJsonHandler<CourtListResponse>{
		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, CourtListResponse response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);

			if(NetResponseUtils.checkResponseStatus( statusCode, response)){
				mCourtList = response.getData().getList();
				// A full page of 20 means more may follow; any smaller page, e.g. 7, marks the end
				// so scrolling stops asking for more.
				if(20 == mCourtList.size()){
					mBaseOnScrollListener.mIsEnd = false;
				}else{
					mBaseOnScrollListener.mIsEnd = true;
				}


				// The empty view is attached only when the very first load returns nothing.
				if(mCourtList.size()==0&&mLoadType== CONSTANT.LoadType.load_first){
					mListView.setEmptyView(mEmptyView);
				}


				// Page 1 replaces the list with the response's own list; later pages append, e.g.
				// page 2 of 20 grows 20 rows to 40.
				if(mIndex==1){
					mAllList = mCourtList;
				}else{
					mAllList.addAll(response.getData().getList());
				}

				mAdapter.setList(mAllList);
			}

			// Runs even when the status check fails, so the loading flags and indicators are still
			// reset.
			afterLoading();



		}

		@Override
		protected CourtListResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
			return mGson.fromJson(rawJsonData, CourtListResponse.class);
		}

		@Override
		public void onStart() {
			// Refresh and load-more have their own indicators, so the progress bar shows only for
			// a first load.
			if(mLoadType== CONSTANT.LoadType.load_first){
				showProgressBar();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, CourtListResponse errorResponse) {
			// Only load-more asks for a page above 1, so a failed one asks for the same page again
			// next time.
			if(mIndex>1){
				mIndex--;
			}
			handleOnFailure();
			afterLoading();
		}
	}

	/**
	 * Closes the load-more footer as finished or paused, ends the pull-to-refresh after a
	 * one-second delay, hides the progress views and clears mIsLoading so the scroll listener can
	 * start the next page.
	 */
	public void afterLoading() {
		if (mLoadType == CONSTANT.LoadType.load_more) {
			if (mBaseOnScrollListener.mIsEnd) {
				mListView.endLoadMore();
			} else {
				mListView.stopLoadMore();
			}
		}
		if (mListView != null) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					// The view is checked again inside the delayed task because it runs a second
					// later.
					if(mListView!=null){
						mListView.onRefreshComplete();
					}

				}
			}, 1 * 1000);
		}

		if (mLoadType == CONSTANT.LoadType.load_first) {
			hideProgressBar();
		}
		mProgressLayout.setVisibility(View.GONE);
		mBaseOnScrollListener.mIsLoading = false;

	}

}
