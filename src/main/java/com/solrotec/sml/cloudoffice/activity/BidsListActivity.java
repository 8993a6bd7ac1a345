/*
 * Lists tenders page by page, either filtered by province, city and industry or matched by a
 * search key, and opens a tapped tender in a web view. Three SpinerPopWindow drop-downs set
 * mProId, mCityId and mTypeId, where 0 means no filter. Provinces and cities come from the local
 * LitePal City table, and industries come from a server list. Every query, pull-to-refresh and
 * scroll-to-end request goes through ListCallBack, which replaces or extends mBidsList depending
 * on mIndex and then runs afterLoading to reset the loading state. mSearchKey decides whether
 * refresh and load more repeat the search or the filtered query.
 */
package com.solrotec.sml.cloudoffice.activity;

import android.content.Intent;
import android.net.Uri;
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
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrotec.sml.BaseOnScrollListener;
import com.solrotec.sml.R;
import com.solrotec.sml.base.BaseActivity;
import com.solrotec.sml.base.CommWebView;
import com.solrotec.sml.cloudoffice.adapter.BidsListAdapter;
import com.solrotec.sml.cloudoffice.adapter.PopupAdapter;
import com.solrotec.sml.model.database.City;
import com.solrotec.sml.model.params.BaseListParams;
import com.solrotec.sml.model.params.BidsDetailsParams;
import com.solrotec.sml.model.params.CommCond;
import com.solrotec.sml.model.response.BidsListResponse;
import com.solrotec.sml.model.response.CommListResponse;
import com.solrotec.sml.model.response.CommMap;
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

/**
 * 招标信息，点击进入到招标详细信息页面
 */

public class BidsListActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, AdapterView.OnItemClickListener {

    private Button mProvinceBt;
    private Button mCityeBt;
    private Button mTypeBt;
    private PullToRefreshListView mListView;
    private View mEmptyView;
    private EditText mSearchEt;
    private SpinerPopWindow mProWindow;
    private SpinerPopWindow mCityWindow;
    private SpinerPopWindow mTypeWindow;
    private PopupAdapter mCityAdapter;
    private PopupAdapter mTypeAdapter;

    private NetManger mNetManger;
    private PopupAdapter mProAdapter;

    /**
     * Selected province, city and industry ids. A value of 0 means that filter is left out of the
     * request.
     */
    private int mProId;
    private int mCityId;
    private int mTypeId;
    /**
     * The 1-based page number of the current request. Any filter change or new search sets it back
     * to 1.
     */
    private int mIndex = 1;
    private int mColorBlack;
    private int mColorSelected;

    BaseOnScrollListener mBaseOnScrollListener;
    /**
     * Set to load_first at start, load_refresh on pull and load_more on scroll. Picking a filter
     * leaves it unchanged, so afterLoading acts on whatever value was set last.
     */
    CONSTANT.LoadType mLoadType;
    /**
     * Null or empty means the list shows the filtered query. Otherwise refresh and load more
     * repeat the search.
     */
    String mSearchKey;

    /**
     * Holds every tender loaded so far for the current query. Page 1 replaces it and later pages
     * are appended to it.
     */
    private List<BidsListResponse.Tender> mBidsList;
    private BidsListAdapter mAdapter;

    @Override
    public void initData() {
        mNetManger = NetManger.getNetManger();
        mColorBlack = mResources.getColor(R.color.black);
        mColorSelected = mResources.getColor(R.color.color_9ccc44);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_bids_list);
        mProgressLayout = (RelativeLayout) findViewById(R.id.bids_list_progress);
        setTitleContent("招标信息");

        mProvinceBt = (Button) findViewById(R.id.court_province);
        mCityeBt = (Button) findViewById(R.id.court_city);
        mTypeBt = (Button) findViewById(R.id.court_county);
        mSearchEt = (EditText) findViewById(R.id.court_search_et);

        //初始化行业PopWindow
        initTypePopup();

        //初始化列表
        initListView();

        //省PopWindow
        initProPopup();

        //市PopWindow
        initCityPopup();

        //初始化，第一次自动选择定位所在的省
        initFirstData();
    }


    @Override
    public void initEvent() {
        setTitleBackEvent();
        mProvinceBt.setOnClickListener(this);
        mCityeBt.setOnClickListener(this);
        mTypeBt.setOnClickListener(this);
        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box reloads the unfiltered list from page 1. Non-empty text only
                // waits for the keyboard's action key, which takes it as the search key.
                if (TextUtils.isEmpty(s.toString())) {
                    mIndex = 1;
                    queryBidsList();
                }
            }
        });

        mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                DebugLog.d("---------execute login actionId==" + actionId + ",--event==" + event);
                // A null event comes from the keyboard's action button rather than a key press,
                // and only that case is handled. Returning false leaves the editor's own handling
                // in place.
                if (event == null) {
                    //点击了键盘的搜索键，才触发网络请求
                    mSearchKey = mSearchEt.getText().toString();
                    mIndex = 1;
                    if (!TextUtils.isEmpty(mSearchKey)) {
                        searchBidsList();
                    } else {
                        queryBidsList();
                    }
                }
                return false;
            }
        });
    }


    /**
     * 初始化行业PopWindow
     */
    private void initTypePopup() {
        mTypeWindow = new SpinerPopWindow(mContext);
        mTypeAdapter = new PopupAdapter(mContext);
        mTypeWindow.setAdatper(mTypeAdapter);
        mTypeWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(int pos, SpinerPopWindow popView) {
                mIndex = 1;
                // Industries reuse City: cityId holds the industry key and cityName its text, as
                // built in LocBack. The first entry, id 0, means all industries.
                City city = mTypeAdapter.getList().get(pos);
                mTypeId = city.getCityId();
                mTypeBt.setText(city.getCityName());
                queryBidsList();
            }
        });

        //请求行业列表
        BaseListParams typeParams = new BaseListParams("Trade", "industry");
        // The industry popup stays empty until LocBack fills it, so a failed or empty response
        // leaves it empty.
        mNetManger.getBaseList(typeParams, new LocBack());

    }


    /**
     * 初始化招标信息列表
     */
    private void initListView() {
        mListView = (PullToRefreshListView) findViewById(R.id.court_lv);
        mEmptyView = findViewById(R.id.comm_empty_layout);
        mAdapter = new BidsListAdapter(mActivity);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                mLoadType = CONSTANT.LoadType.load_refresh;
                mIndex = 1;
                if (TextUtils.isEmpty(mSearchKey)) {
                    queryBidsList();
                } else {
                    searchBidsList();
                }
            }
        });

        mBaseOnScrollListener = new BaseOnScrollListener(new BaseOnScrollListener.LoadMoreCallBack() {
            @Override
            public void loadMore() {
                mLoadType = CONSTANT.LoadType.load_more;
                mListView.startLoadMore();
                // mIndex is advanced before the request. ListCallBack uses it to decide whether to
                // replace the list or append to it, and lowers it again when the page fails.
                mIndex++;
                if (TextUtils.isEmpty(mSearchKey)) {
                    queryBidsList();
                } else {
                    searchBidsList();
                }
            }
        });
        mListView.setOnScrollListener(mBaseOnScrollListener);

        // Marks the first load, so ListCallBack.onStart shows the progress bar and afterLoading
        // hides it. The query is posted rather than run at once, so it runs after initView
        // returns, by which time initFirstData may have set a province.
        mLoadType = CONSTANT.LoadType.load_first;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                queryBidsList();
            }
        });
    }


    /**
     * 初始化省PopWindow
     */
    private void initProPopup() {
        mProWindow = new SpinerPopWindow(mContext);
        mProAdapter = new PopupAdapter(mContext);
        mProWindow.setAdatper(mProAdapter);
        //设置省的数据
        mProAdapter.refreshData(getAllProData());
        mProWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(int pos, SpinerPopWindow popView) {
                mIndex = 1;
                // The list is rebuilt from the database and indexed by pos. It matches the adapter
                // because both come from the same query ordered by cityId, with "全部省" at index 0.
                City city = getAllProData().get(pos);
                mProId = city.getCityId();
                mProvinceBt.setText(city.getCityName());
                mCityeBt.setText("全部市");
                //切换省后市恢复为全部，并更新市列表
                mCityId = 0;
                // When mProId is 0, the city popup offers only "全部市".
                updateCityWindow(mProId);
                queryBidsList();
            }
        });
    }


    /**
     * 初始化市PopWindow
     */
    private void initCityPopup() {
        mCityWindow = new SpinerPopWindow(mContext);
        mCityAdapter = new PopupAdapter(mContext);
        mCityWindow.setAdatper(mCityAdapter);
        mCityWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(int pos, SpinerPopWindow popView) {
                mIndex = 1;
                City city = mCityAdapter.getList().get(pos);
                mCityId = city.getCityId();
                mCityeBt.setText(city.getCityName());
                queryBidsList();
            }
        });
    }


    /**
     * 初始化，第一次自动选择定位所在的省
     */
    private void initFirstData() {
        String locationPro = PreferenceUtils.get("location_province");
        if (!TextUtils.isEmpty(locationPro)) {
            // Matches the saved province name against the local table. If nothing matches, no
            // province is preselected and the posted first query runs without a province filter.
            List<City> cityList = DataSupport.where("type = ? and cityName = ?", "province", locationPro).find(City.class);
            if (!ListUtils.isEmpty(cityList)) {
                City city = cityList.get(0);
                mProId = city.getCityId();
                mProvinceBt.setText(city.getCityName());
                mProvinceBt.setSelected(true);

                updateCityWindow(mProId);
                queryBidsList();
            }
        }
    }


    /**
     * 调用接口，获取当前的招标信息
     */
    private void queryBidsList() {
        // The filtered list replaces any search, so refresh and load more stay on it.
        mSearchKey = null;
        ArrayList<CommCond> list = new ArrayList<CommCond>();
        // Conditions are added only for ids above 0. For example, province 5 with city and
        // industry at 0 sends a single province condition.
        if (mProId > 0) {
            CommCond provinceCond = new CommCond("province", mProId);
            list.add(provinceCond);
        }
        if (mCityId > 0) {
            CommCond cityCond = new CommCond("city", mCityId);
            list.add(cityCond);
        }
        if (mTypeId > 0) {
            CommCond industryCond = new CommCond("industry", mTypeId);
            list.add(industryCond);
        }
        mNetManger.getBidsList(mIndex, list, new ListCallBack());
    }

    /**
     * 搜索招标信息
     */
    private void searchBidsList() {
        // Search sends only the key and page number. Province, city and industry are not part of
        // this request.
        mNetManger.bidsSearchList(mIndex, mSearchKey, new ListCallBack());
    }


    /**
     * 获取全部省的数据，首项为"全部省"
     */
    private List<City> getAllProData() {
        // Queries the table on every call. The placeholder goes in at index 0, so popup position 0
        // means all provinces.
        List<City> cityList = DataSupport.where("type = ? ", "province").order("cityId").find(City.class);
        City allPro = new City("province", 0, "全部省", 0, 0);
        cityList.add(0, allPro);
        return cityList;
    }


    /**
     * 此段说明：根据当前显示省，更新市的列表
     */
    private void updateCityWindow(int id) {
        List<City> cityList = new ArrayList<City>();
        if (id == 0) {
            City allCity = new City("city", 0, "全部市", 0, 0);
            cityList.add(allCity);
        } else {
            // For a real province, the list holds only that province's cities ordered by cityId,
            // with no "全部市" entry. The id is passed as a string for the where clause.
            cityList = DataSupport.where("type = ? and parentProvinceId = ?",
                    "city", String.valueOf(id)).order("cityId").find(City.class);
        }
        mCityAdapter.refreshData(cityList);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.court_province: //省
                setButtonView(mProvinceBt);
                // Each drop-down gets a horizontal offset, 30 dp here and -50 dp for industry,
                // converted to pixels.
                mProWindow.showAsDropDown(mProvinceBt, DeviceUtils.dip2px(mContext, 30.0F), 0);
                break;

            case R.id.court_city: //市
                // Cities depend on a province, so the city popup stays closed until a province is
                // chosen.
                if (mProId == 0) {
                    ToastUtils.showToast("您还没有选择上一级信息!");
                    return;
                }
                setButtonView(mCityeBt);
                mCityWindow.showAsDropDown(mCityeBt);
                break;

            case R.id.court_county:
                setButtonView(mTypeBt);
                mTypeWindow.showAsDropDown(mTypeBt, -DeviceUtils.dip2px(mContext, 50.0F), 0);
                break;
        }
    }


    /**
     * 当前这个Button被选中，所以设置为绿色，其他两个
     * 设置为非选中状态，字体设为黑色
     */
    private void setButtonView(Button bt) {
        mProvinceBt.setSelected(false);
        mProvinceBt.setTextColor(mColorBlack);
        mCityeBt.setSelected(false);
        mCityeBt.setTextColor(mColorBlack);
        mTypeBt.setSelected(false);
        mTypeBt.setTextColor(mColorBlack);
        bt.setSelected(true);
        bt.setTextColor(mColorSelected);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }


    /**
     * 点击该招标信息，在网页中打开详细的招标信息
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mContext, CommWebView.class);
        // The position is reduced by one before indexing the adapter, so the first tender row is
        // position 1.
        BidsListResponse.Tender tender = mAdapter.getItem(position - 1);
        BidsDetailsParams bidsDetailsParams = new BidsDetailsParams(tender.getTenderNo());
        // Signing happens before the params are serialized, so any fields it sets on them are
        // carried in the JSON.
        mNetManger.sign(bidsDetailsParams);

        // The base address comes from the sml.server system property when it is set. The params
        // travel as URL-encoded JSON in the entity query parameter.
        String url = System.getProperty("sml.server", "http://app.example/outside") + "?eventType=sapp.tender.query&entity=" + Uri.encode(mGson.toJson(bidsDetailsParams));
        intent.putExtra("webview_url", url);
        intent.putExtra("webview_title", "招标详情");
        startActivity(intent);
    }


    /**
     * 处理加载完成时，根据LoadType和当前Adapter的情况来判断处理
     */
    public void afterLoading() {
        // For load more, mIsEnd (set by ListCallBack) decides between marking the end of the list
        // and just stopping the footer.
        if (mLoadType == CONSTANT.LoadType.load_more) {
            if (mBaseOnScrollListener.mIsEnd) {
                mListView.endLoadMore();
            } else {
                mListView.stopLoadMore();
            }
        }
        if (mListView != null) {
            // Completes the pull-to-refresh header a second time, one second after
            // ListCallBack.onSuccess already completed it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mListView != null) {
                        mListView.onRefreshComplete();
                    }
                }
            }, 1000);
        }
        if (mLoadType == CONSTANT.LoadType.load_first) {
            hideProgressBar();
        }
        // The progress layout is hidden for every load type, not only the first.
        mProgressLayout.setVisibility(View.GONE);
        //只有返回至此，才能置为false
        mBaseOnScrollListener.mIsLoading = false;
    }


    //招标列表接口
    private class ListCallBack extends BaseJsonHandler<BidsListResponse> {
        @Override
        public void onStart() {
            // Only the first load shows the full progress bar. Refresh and load more rely on the
            // list's own indicators.
            if (mLoadType == CONSTANT.LoadType.load_first) {
                showProgressBar();
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BidsListResponse response) {
            super.onSuccess(statusCode, headers, rawJsonResponse, response);
            mListView.onRefreshComplete();
            if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
                List<BidsListResponse.Tender> list = response.getData().getList();
                //一页就是20条，不足20条说明已经没有更多数据
                if (list.size() == 20) {
                    mBaseOnScrollListener.mIsEnd = false;
                } else {
                    mBaseOnScrollListener.mIsEnd = true;
                }
                // Page 1 replaces the list with the response's own list. For example, a successful
                // page 3 appends its tenders after the 40 already shown.
                if (mIndex == 1) {
                    mBidsList = list;
                } else {
                    mBidsList.addAll(response.getData().getList());
                }
                // The empty view is attached only when no tender is loaded at all.
                if (mBidsList.size() == 0) {
                    mListView.setEmptyView(mEmptyView);
                }
                mAdapter.setList(mBidsList);
            } else if (mIndex > 1) {
                mIndex--;
            }
            //放在这里处理调用之后的各种情况
            afterLoading();
        }

        @Override
        protected BidsListResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            return mGson.fromJson(rawJsonData, BidsListResponse.class);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BidsListResponse errorResponse) {
            super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
            // As in onSuccess, a failed later page is rolled back so it can be retried. Page 1
            // stays at 1.
            if (mIndex > 1) {
                mIndex--;
            }
            afterLoading();
        }
    }


    //行业列表
    private class LocBack extends BaseJsonHandler<CommListResponse> {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, CommListResponse response) {
            super.onSuccess(statusCode, headers, rawJsonResponse, response);
            if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
                // An empty or rejected list leaves the industry popup as it was.
                if (!ListUtils.isEmpty(response.getList())) {
                    List<CommMap> list = response.getList();
                    List<City> typeList = new ArrayList<City>();
                    // Id 0 is the "全部行业" entry, which queryBidsList treats as no industry filter.
                    City allType = new City();
                    allType.setCityId(0);
                    allType.setType("type");
                    allType.setCityName("全部行业");
                    typeList.add(0, allType);
                    for (int i = 0; i < list.size(); i++) {
                        CommMap commMap = list.get(i);
                        City city = new City();
                        city.setType("type");
                        city.setCityId(commMap.getKey());
                        city.setCityName(commMap.getText());
                        typeList.add(city);
                    }
                    mTypeAdapter.refreshData(typeList);
                }
            }
        }

        @Override
        protected CommListResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            return mGson.fromJson(rawJsonData, CommListResponse.class);
        }
    }
}
