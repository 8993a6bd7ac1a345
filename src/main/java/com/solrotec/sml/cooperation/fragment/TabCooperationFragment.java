/*
 * Shows a paged board of cooperation posts that can be narrowed by province, city and case type
 * drop-downs, or replaced by a keyword search, with pull-to-refresh and load-more at the bottom. A
 * list load goes either through queryCooperList, which builds conditions from the three filter
 * ids, or through the search request. Each reply lands in a fresh ListBack that replaces or
 * extends mCooperList according to mIndex. mLoadType, mIndex and searchKey are shared by all these
 * paths, and a non-empty searchKey makes refresh, resume and load-more follow the search path.
 * Case types arrive from the server through LocBack, while provinces and cities are read from the
 * local City table.
 */
package com.solrotec.sml.cooperation.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrotec.sml.BaseOnScrollListener;
import com.solrotec.sml.MainActivity;
import com.solrotec.sml.R;
import com.solrotec.sml.base.BaseFragment;
import com.solrotec.sml.chat.DemoHXSDKHelper;
import com.solrotec.sml.cloudoffice.adapter.PopupAdapter;
import com.solrotec.sml.cooperation.activity.AddCooperationActivity;
import com.solrotec.sml.cooperation.activity.CooperDetailsActivity;
import com.solrotec.sml.cooperation.adapter.CooperListAdapter;
import com.solrotec.sml.mine.activity.MineInfoActivity;
import com.solrotec.sml.model.database.City;
import com.solrotec.sml.model.params.BaseListParams;
import com.solrotec.sml.model.params.CommCond;
import com.solrotec.sml.model.response.BaseResponse;
import com.solrotec.sml.model.response.CommListResponse;
import com.solrotec.sml.model.response.CommMap;
import com.solrotec.sml.model.response.CooperListResponse;
import com.solrotec.sml.net.NetManger;
import com.solrotec.sml.net.NetResponseUtils;
import com.solrotec.sml.register.activity.LoginActivity;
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
 * Serves as the click listener for the three filter buttons and the title's right button, and as
 * the item listener for the list rows.
 */
public class TabCooperationFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    public final String TAG = "tab_cooperation";

    private Button mProvinceBt;
    private Button mCityeBt;
    private Button mTypeBt;

    private EditText mSearchEt;
    private PullToRefreshListView mListView;
    View mEmptyView;

    private CooperListAdapter mAdapter;
    /**
     * Holds every row loaded so far across pages; it is cleared when page 1 arrives and handed to
     * the adapter after each reply.
     */
    private List<CooperListResponse.Cooper> mCooperList = new ArrayList<>();

    /**
     * Kind of load in progress. ListBack.onStart and afterLoading read it to decide on the
     * progress bar and the load-more footer, and queryCooperList reads it to pick the page.
     */
    CONSTANT.LoadType mLoadType;
    private boolean firstEnter = true;
    /**
     * One-based page of the latest request; it is stepped back after a failed page beyond the
     * first.
     */
    private int mIndex = 1;

    /**
     * Selected filter ids, where 0 means no filter and adds no condition in queryCooperList.
     */
    private int mProId;
    private int mCityId;
    private int mTypeId;

    private SpinerPopWindow mTypeWindow;
    private PopupAdapter mTypeAdapter;

    private SpinerPopWindow mProWindow;
    private PopupAdapter mProAdapter;

    private SpinerPopWindow mCityWindow;
    private PopupAdapter mCityAdapter;

    private int mColorBlack;
    private int mColorSelected;
    private NetManger mNetManger;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tab_fragment_cooperation2, container, false);
    }


    @Override
    public void initData() {
        DebugLog.d("initData::" + this);
        mNetManger = NetManger.getNetManger();

        // Used by setButtonView to tint the button whose popup is open.
        mColorBlack = mResources.getColor(R.color.black);
        mColorSelected = mResources.getColor(R.color.color_9ccc44);
    }

    @Override
    public void initView() {
        setTitleContent("办案协作");

        mProgressLayout = (RelativeLayout) getView().findViewById(R.id.tab_copper_progress);

        mProvinceBt = (Button) getView().findViewById(R.id.court_province);
        mCityeBt = (Button) getView().findViewById(R.id.court_city);
        mTypeBt = (Button) getView().findViewById(R.id.court_county);

        // The popups must exist before initFirstData, which fills the city adapter through
        // updateCityWindow; initTypePopup also starts the request for the type list.
        initTypePopup();
        initProPopup();
        initCityPopup();

        initFirstData();
        initListView();

    }

    @Override
    public void initEvent() {
        hidenTitleLeftBtn();
        setTitleRightButton("发布", this);

        mProvinceBt.setOnClickListener(this);
        mCityeBt.setOnClickListener(this);
        mTypeBt.setOnClickListener(this);

        mSearchEt = (EditText) getView().findViewById(R.id.court_search_et);
        mSearchEt.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                // Only clearing the text reloads the unfiltered list. Typing alone does not
                // search; that waits for the editor action, which also sets the keyword that a
                // pull or loading more then uses.
                if (TextUtils.isEmpty(s)) {
                    searchKey = s.toString();
                    mLoadType = CONSTANT.LoadType.load_first;
                    queryCooperList();
                }
            }
        });

        mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                DebugLog.d("---------execute login actionId==" + actionId + ",--event==" + event);
                // Only calls without a KeyEvent are handled, which is how a soft-keyboard action
                // usually arrives; a hardware key press passes a KeyEvent and does nothing here.
                if (event == null) {
                    searchKey = mSearchEt.getText().toString();

                    // This search request leaves mLoadType as it was, so onStart shows the
                    // progress bar only if the last load was load_first.
                    mIndex = 1;
                    if (!TextUtils.isEmpty(searchKey)) {
                        mNetManger.cooperationSearchList(mIndex, searchKey, new ListBack());
                    } else {
                        mLoadType = CONSTANT.LoadType.load_first;
                        queryCooperList();
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });


    }

    private void initTypePopup() {
        mTypeWindow = new SpinerPopWindow(mContext);
        mTypeAdapter = new PopupAdapter(mContext);
        mTypeWindow.setAdatper(mTypeAdapter);
        mTypeWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(int pos, SpinerPopWindow popView) {
                // Entries are City objects reused as id and name pairs; position 0 is the default
                // entry with id 0, which drops the type condition.
                City city = mTypeAdapter.getList().get(pos);
                mTypeId = city.getCityId();
                mTypeBt.setText(city.getCityName());

                mLoadType = CONSTANT.LoadType.load_first;
                queryCooperList();
            }
        });

        // The type list comes from the server, and LocBack fills mTypeAdapter when it answers, so
        // until then the type popup is empty.
        BaseListParams typeParams = new BaseListParams("Square", "type");
        mNetManger.getBaseList(typeParams, new LocBack());
    }

    private void initProPopup() {
        mProWindow = new SpinerPopWindow(mContext);
        mProAdapter = new PopupAdapter(mContext);
        mProWindow.setAdatper(mProAdapter);
        mProAdapter.refreshData(getAllProData());

        mProWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(int pos, SpinerPopWindow popView) {
                // The list is queried again rather than read from the adapter; both come from
                // getAllProData ordered by cityId, so pos matches the row shown while the table is
                // unchanged.
                City city = getAllProData().get(pos);
                mProId = city.getCityId();
                // A new province invalidates the chosen city, so the city filter resets to 0 and
                // the city popup is rebuilt for this province.
                mCityId = 0;

                updateCityWindow(mProId);

                mProvinceBt.setText(city.getCityName());
                mCityeBt.setText("全部市");

                mLoadType = CONSTANT.LoadType.load_first;
                queryCooperList();
            }
        });
    }

    private void initCityPopup() {
        mCityWindow = new SpinerPopWindow(mContext);
        mCityAdapter = new PopupAdapter(mContext);
        mCityWindow.setAdatper(mCityAdapter);

        mCityWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(int pos, SpinerPopWindow popView) {
                // Position 0 is the all-cities entry with id 0, which removes the city condition.
                City city = mCityAdapter.getList().get(pos);
                mCityId = city.getCityId();
                mCityeBt.setText(city.getCityName());

                mLoadType = CONSTANT.LoadType.load_first;
                queryCooperList();
            }
        });
    }

    private void initFirstData() {
        // The stored province name is matched against the local City table. On a match that
        // province becomes the starting filter and firstEnter turns false, so later resumes
        // reload. Every branch sends a first-page request.
        String locationPro = PreferenceUtils.get("location_province");
        if (!TextUtils.isEmpty(locationPro)) {
            List<City> cityList = DataSupport.where("type = ? and cityName = ?", "province", locationPro).find(City.class);
            if (!ListUtils.isEmpty(cityList)) {
                City city = cityList.get(0);
                mProId = city.getCityId();
                mProvinceBt.setText(city.getCityName());
                mProvinceBt.setSelected(true);

                updateCityWindow(mProId);
                mLoadType = CONSTANT.LoadType.load_first;
                queryCooperList();
                firstEnter = false;
            } else {
                mLoadType = CONSTANT.LoadType.load_first;
                queryCooperList();
            }
        } else {
            mLoadType = CONSTANT.LoadType.load_first;
            queryCooperList();
        }
    }

    private void initListView() {
        mListView = (PullToRefreshListView) getView().findViewById(R.id.court_lv);
        mEmptyView = getView().findViewById(R.id.comm_empty_layout);

        mAdapter = new CooperListAdapter(mActivity);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                mLoadType = CONSTANT.LoadType.load_refresh;
                loadFirstPage();
            }
        });

        mBaseOnScrollListener = new BaseOnScrollListener(new BaseOnScrollListener.LoadMoreCallBack() {
            @Override
            public void loadMore() {
                mLoadType = CONSTANT.LoadType.load_more;
                mListView.startLoadMore();

                if (!TextUtils.isEmpty(searchKey)) {
                    mIndex++;
                    mNetManger.cooperationSearchList(mIndex, searchKey, new ListBack());
                } else {
                    // queryCooperList advances the page itself for load_more
                    queryCooperList();
                }
            }
        });
        mListView.setOnScrollListener(mBaseOnScrollListener);
    }


    /**
     * load_more moves to the next page, while load_first and load_refresh start again at 1.
     * Example: province 11, city 0 and type 3 send two conditions, province and type, for page 1.
     */
    private void queryCooperList() {
        if (mLoadType == CONSTANT.LoadType.load_more) {
            mIndex++;
        } else {
            mIndex = 1;
        }

        ArrayList<CommCond> list = new ArrayList<>();
        if (mProId > 0) {
            CommCond commCond = new CommCond("province", mProId);
            list.add(commCond);
        }

        if (mCityId > 0) {
            CommCond cityCond = new CommCond("city", mCityId);
            list.add(cityCond);
        }

        if (mTypeId > 0) {
            CommCond typeCond = new CommCond("type", mTypeId);
            list.add(typeCond);
        }

        mNetManger.cooperationList(mIndex, list, new ListBack());
    }

    private List<City> getAllProData() {
        // Provinces are ordered by cityId, and an all-provinces entry with id 0 is put first, so
        // position 0 means no province filter.
        List<City> cityList = DataSupport.where("type = ? ", "province").order("cityId").find(City.class);
        City cityPro = new City("province", 0, "全部省", 0, 0);
        cityList.add(0, cityPro);
        return cityList;
    }

    /**
     * With id 0 the popup holds only the all-cities entry; otherwise it lists the cities whose
     * parentProvinceId matches, behind that entry.
     */
    private void updateCityWindow(int id) {
        List<City> cityList = new ArrayList<>();
        City cityCity = new City("city", 0, "全部市", 0, 0);
        if (id == 0) {
            cityList.add(cityCity);
        } else {
            cityList = DataSupport.where("type = ? and parentProvinceId = ?", "city", String.valueOf(id)).order("cityId").find(City.class);
            cityList.add(0, cityCity);
        }
        mCityAdapter.refreshData(cityList);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        DebugLog.i("onHiddenChanged:" + hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // firstEnter becomes false only when a stored province was matched in initFirstData.
        // Otherwise returning to this tab does not reload the list. A search shown is reloaded as
        // a search, as a pull does.
        if (!firstEnter) {
            mLoadType = CONSTANT.LoadType.load_first;
            loadFirstPage();
        }
    }

    /** Loads page 1 of what the board shows: the search when there is one, else the filtered list. */
    private void loadFirstPage() {
        mIndex = 1;
        if (!TextUtils.isEmpty(searchKey)) {
            mNetManger.cooperationSearchList(mIndex, searchKey, new ListBack());
        } else {
            queryCooperList();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.court_province:
                setButtonView(mProvinceBt);
                // Popup offsets are given in dp and converted to pixels: 30 dp to the right here,
                // 50 dp to the left for the type popup.
                mProWindow.showAsDropDown(mProvinceBt, DeviceUtils.dip2px(mContext, 30), 0);
                break;
            case R.id.court_city:
                // Cities depend on a province, so the city popup is refused until a real province,
                // not the all entry, is picked.
                if (mProId == 0){
                    ToastUtils.showToast("您还没有选择上一级信息!");
                    return;
                }
                setButtonView(mCityeBt);
                mCityWindow.showAsDropDown(mCityeBt);

                break;
            case R.id.court_county:
                setButtonView(mTypeBt);
                mTypeWindow.showAsDropDown(mTypeBt, -DeviceUtils.dip2px(mContext, 50), 0);
                break;
            case R.id.title_right_btn:
                // Publishing opens the add screen only when the chat helper reports a login;
                // otherwise the login screen is opened.
                if (DemoHXSDKHelper.getInstance().isLogined()){
                    Intent intent = new Intent(mContext, AddCooperationActivity.class);
                    startActivity(intent);
                }else{
                    startActivity(new Intent(mActivity, LoginActivity.class));
                }
                break;
        }
    }

    /**
     * Only one filter button is highlighted at a time: all three are reset to black first, then bt
     * gets the selected state and colour.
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is not a data row, so adapter row n sits at position n+1; for example,
        // position 1 opens row 0. Positions past the list are ignored.
        if (position > 0 && position <= mAdapter.getList().size()) {
            Intent intent = new Intent(mContext, CooperDetailsActivity.class);
            intent.putExtra("squareNo", mAdapter.getList().get(position - 1).getSquareNo());
            intent.putExtra("from", "FROM_COOPERLIST");
            startActivity(intent);
        }
    }

    /**
     * ListBack sets its mIsEnd flag from each page size, and afterLoading clears its mIsLoading
     * flag after each current reply.
     */
    BaseOnScrollListener mBaseOnScrollListener;
    /**
     * Null or empty means the filtered list; otherwise refresh, resume and load-more repeat this
     * search.
     */
    String searchKey;
    /** Counts the list requests sent; only the reply to the latest one is shown. */
    private int mListRequests;

    private class ListBack extends BaseJsonHandler<CooperListResponse> {
        /**
         * The number is taken when the handler is built, so each request gets the next value.
         * Example: with requests 3 and 4 in flight, when 3 answers, mListRequests is 4 and the
         * reply is dropped.
         */
        private final int mRequest = ++mListRequests;

        @Override
        public void onStart() {
            // mLoadType is read when the request starts, so the progress bar shows only for first
            // loads.
            if (mLoadType == CONSTANT.LoadType.load_first) {
                showProgressBar();
            }
        }

        @Override
        protected CooperListResponse parseResponse(String s, boolean b) throws Throwable {
            return mGson.fromJson(s, CooperListResponse.class);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, CooperListResponse response) {
            // Stale replies return before afterLoading, so only the latest request closes the
            // loading state.
            if (mRequest != mListRequests) {
                return;
            }
            if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
                List<CooperListResponse.Cooper> list = response.getData().getList();
                // Page 1 replaces the rows and scrolls to the top; later pages append.
                if (mIndex == 1) {
                    mCooperList.clear();
                    mListView.getRefreshableView().setSelection(0);
                }
                mCooperList.addAll(list);

                // A full page of 20 means more may follow. Example: 20 rows keep mIsEnd false,
                // while 7 rows set it true.
                if (list.size() == 20) {
                    mBaseOnScrollListener.mIsEnd = false;
                } else {
                    mBaseOnScrollListener.mIsEnd = true;
                }

                // The empty view is attached only when no rows are loaded at all.
                if (mCooperList.size() == 0) {
                    mListView.setEmptyView(mEmptyView);
                }
                mAdapter.setList(mCooperList);
                if (mIndex == 1) {
                    mListView.getRefreshableView().setSelection(0);
                }
            } else if (mIndex > 1) {
                // A failed page is asked for again by the next load more.
                mIndex--;
            }
            afterLoading();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, CooperListResponse errorResponse) {
            if (mRequest != mListRequests) {
                return;
            }
            super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
            // Example: page 3 fails, mIndex goes back to 2, and the next load-more increments it
            // to 3 again.
            if (mIndex > 1) {
                mIndex--;
            }
            afterLoading();
        }
    }

    /**
     * Runs after each current reply, success or failure, to close the loading UI that the load
     * type opened; the load-more footer follows the mIsEnd just set.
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
            // The pull-to-refresh header is closed 1000 ms later through a Handler on the current
            // thread's looper; mListView is checked again inside the Runnable because it is read
            // only when the delay ends.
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

        // This layout is hidden for every load type, not only after first loads.
        mProgressLayout.setVisibility(View.GONE);
        mBaseOnScrollListener.mIsLoading = false;
    }

    // 校验失败时提示，并跳转到个人信息页
    private class ValidateBack extends BaseJsonHandler<BaseResponse> {

        @Override
        public void onStart() {
        }

        @Override
        protected BaseResponse parseResponse(String s, boolean b) throws Throwable {
            return mGson.fromJson(s, BaseResponse.class);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResponse response) {
            super.onSuccess(statusCode, headers, rawJsonResponse, response);
            // A failed check shows the server's errMsg in a single-button dialog instead of the
            // usual toast.
            if (!NetResponseUtils.checkResponseStatusWithoutToast(statusCode, response)) {
                String errMsg = response.getErrMsg();
                showOnlyBtnDialog(errMsg, R.string.comm_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(mContext, MineInfoActivity.class);
                        startActivity(intent);
                        // After opening the personal info screen, the host switches to its first
                        // tab; getActivity returns null once the fragment is detached, and then
                        // the tab click is skipped.
                        MainActivity activity = (MainActivity) getActivity();
                        if (activity != null)
                            activity.mTabs[0].performClick();
                    }
                });
            }
        }
    }

    // 案件类别
    private class LocBack extends BaseJsonHandler<CommListResponse> {

        @Override
        public void onStart() {
        }

        @Override
        protected CommListResponse parseResponse(String s, boolean b) throws Throwable {
            return mGson.fromJson(s, CommListResponse.class);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, CommListResponse response) {
            super.onSuccess(statusCode, headers, rawJsonResponse, response);
            // On a bad status or an empty list, the type popup keeps its current contents.
            if (!NetResponseUtils.checkResponseStatus(statusCode, response) || ListUtils.isEmpty(response.getList())) {
                return;
            }

            List<CommMap> list = response.getList();

            List<City> typeList = new ArrayList<>();
            // The default label gets id 0, so picking it clears the type filter.
            City defaultType = new City();
            defaultType.setCityId(0);
            defaultType.setType("type");
            defaultType.setCityName("案件类别");
            typeList.add(0, defaultType);

            for (int i = 0; i < list.size(); i++) {
                CommMap commMap = list.get(i);
                City city = new City();
                city.setType("type");
                // Each server pair maps its key to the id and its text to the label shown in the
                // popup.
                city.setCityId(commMap.getKey());
                city.setCityName(commMap.getText());
                typeList.add(city);
            }

            mTypeAdapter.refreshData(typeList);
        }
    }

}
