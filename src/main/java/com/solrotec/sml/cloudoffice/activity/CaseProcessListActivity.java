/*
 * Shows a paged list of judgment documents that can be pulled to refresh, scrolled to load more
 * and filtered by a search word. Each trigger sets mIndex, and all but the search box also set
 * mLoadType, before calling getList or searchCaseList. Both hand a new ProcessListCallBack to
 * NetManger. The callback replaces the adapter's list for page 1 or appends for later pages, and
 * marks the end of data when a page holds fewer than 20 rows. It then runs afterLoading, which
 * resets the loading widgets and the scroll listener's flags. Tapping a row opens a web view with
 * a signed query for that document.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.solrotec.sml.BaseOnScrollListener;
import com.solrotec.sml.R;
import com.solrotec.sml.base.BaseActivity;
import com.solrotec.sml.base.CommWebView;
import com.solrotec.sml.cloudoffice.adapter.CaseProcessListAdapter;
import com.solrotec.sml.model.params.CaseProcessQueryParams;
import com.solrotec.sml.model.response.CaseProcessListResponse;
import com.solrotec.sml.net.NetManger;
import com.solrotec.sml.net.NetResponseUtils;
import com.solrotec.sml.utils.CONSTANT;
import com.solrotec.sml.utils.DebugLog;

import java.util.List;

import org.apache.http.Header;

public class CaseProcessListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /** 页码索引 */
    private int mIndex = 1;
    /** 搜索关键字 */
    private String mWord;
    /** 服务器返回集合 */
    private List<CaseProcessListResponse.CaseProcess> responseList;
    /** 网络管理类 */
    private NetManger mNetManger;
    /** 请求类型 */
    CONSTANT.LoadType mLoadType;
    /** 适配器 */
    private CaseProcessListAdapter mAdapter;
    /** 控件 */
    private EditText mSearchEt;
    private PullToRefreshListView mListView;
    View mEmptyView;
    /**
     * This activity writes its mIsEnd and mIsLoading flags after each response.
     */
    BaseOnScrollListener mBaseOnScrollListener;

    @Override
    public void initData() {
        mNetManger = NetManger.getNetManger();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_case_process_list);
        mProgressLayout = (RelativeLayout) findViewById(R.id.case_process_progress);
        setTitleContent("裁判文书");

        mSearchEt = (EditText) findViewById(R.id.search_et);
        mEmptyView = findViewById(R.id.comm_empty_layout);
        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        mAdapter = new CaseProcessListAdapter(mActivity);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(this);

        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            /** 下拉刷新 */
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Refresh goes back to page 1 and repeats whichever query is active, plain list or
                // search, so the result replaces the shown rows.
                mLoadType = CONSTANT.LoadType.load_refresh;
                mIndex = 1;
                if (TextUtils.isEmpty(mWord)) {
                    getList();
                } else {
                    searchCaseList(mWord);
                }
            }
        });

        mBaseOnScrollListener = new BaseOnScrollListener(new BaseOnScrollListener.LoadMoreCallBack() {
            @Override
            public void loadMore() {
                mLoadType = CONSTANT.LoadType.load_more;
                mListView.startLoadMore();
                // The index is raised before the request, so the callback sees a value above 1 and
                // appends the page; a failed page lowers it again.
                ++mIndex;
                if (TextUtils.isEmpty(mWord)) {
                    getList();
                } else {
                    searchCaseList(mWord);
                }

            }
        });
        mListView.setOnScrollListener(mBaseOnScrollListener);

        mLoadType = CONSTANT.LoadType.load_first;
        // Posted rather than called directly, so the first request runs after the current
        // main-thread work, not inside initView.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                // 首次进入必定显示进度条 -- 从服务器端获取列表数据
                getList();
            }
        });
    }

    @Override
    public void initEvent() {

        setTitleBackEvent();

        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box reloads page 1 unfiltered at once. Non-empty text waits for the
                // editor action, which takes it as the search word.
                if (TextUtils.isEmpty(s.toString())) {
                    mWord = null;
                    mIndex = 1;
                    getList();
                }
            }
        });
        mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                DebugLog.d("---------execute login actionId==" + actionId + ",--event==" + event);
                // Only a null event, as sent by the soft keyboard's action button, starts a query;
                // key events that arrive with an event object are ignored here.
                if (event == null) {
                    mWord = mSearchEt.getText().toString();
                    mIndex = 1;
                    if (!TextUtils.isEmpty(mWord)) {
                        searchCaseList(mWord);
                    } else {
                        getList();
                    }

                }
                // Returning false lets the default editor-action handling run as well.
                return false;
            }
        });
    }

    private void searchCaseList(String word) {
        // The search uses the same page index and callback as the plain list, so paging and
        // appending behave the same for both.
        mNetManger.caseProcessSearchList(mIndex, word, new ProcessListCallBack());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = new Intent(mContext, CommWebView.class);

        CaseProcessQueryParams caseProcessQueryParams = new CaseProcessQueryParams(
                mAdapter.getList().get(position - 1).getCaseProcessNo());
        // Signed before it is turned into JSON, so whatever sign sets on the params goes into the
        // URL.
        mNetManger.sign(caseProcessQueryParams);
        // The base address comes from the sml.server system property, with a fixed default; the
        // JSON entity is URL-encoded so it survives as one query value.
        String url = System.getProperty("sml.server", "http://app.example/outside") + "?eventType=sapp.caseprocess.query&entity="
                + Uri.encode(mGson.toJson(caseProcessQueryParams));


        intent.putExtra("webview_url", url);
        intent.putExtra("webview_title", "裁判文书详情");
        startActivity(intent);

    }

    /** 获取案件文书列表 */
    private void getList() {
        mNetManger.caseProcessList(mIndex, new ProcessListCallBack());
    }

    /**
     * Used by both the plain list and search requests; parseResponse reads success and failure
     * bodies alike with Gson.
     */
    private class ProcessListCallBack extends BaseJsonHttpResponseHandler<CaseProcessListResponse> {

        @Override
        public void onStart() {
            super.onStart();
            if (mLoadType == CONSTANT.LoadType.load_first) {
                showProgressBar();
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, CaseProcessListResponse response) {
            DebugLog.i(rawJsonResponse);
            mListView.onRefreshComplete();
            if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
                List<CaseProcessListResponse.CaseProcess> list = response.getData().getList();
                // A full page of 20 rows means more may follow: 20 rows keeps load-more open, 13
                // rows marks the end.
                if (list.size() == 20) {
                    mBaseOnScrollListener.mIsEnd = false;
                } else {
                    mBaseOnScrollListener.mIsEnd = true;
                }

                // The empty view is set only when the very first load returns nothing, not after a
                // refresh or search.
                if (list.size() == 0 && mLoadType == CONSTANT.LoadType.load_first) {
                    mListView.setEmptyView(mEmptyView);
                }
                // Page 1 replaces the list; e.g. page 3 adds its rows after the 40 already held
                // from pages 1 and 2.
                if (mIndex == 1) {
                    responseList = list;
                } else {
                    responseList.addAll(response.getData().getList());
                }
                mAdapter.setList(responseList);
            } else if (mIndex > 1) {
                mIndex--;
            }
            afterLoading();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                CaseProcessListResponse errorResponse) {
            if (mIndex > 1) {
                mIndex--;
            }
            handleOnFailure();
            afterLoading();
        }

        @Override
        protected CaseProcessListResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            return mGson.fromJson(rawJsonData, CaseProcessListResponse.class);
        }
    }

    public void afterLoading() {
        // Only a load-more shows the footer: it switches to its end state when no more pages
        // remain, otherwise it is just stopped.
        if (mLoadType == CONSTANT.LoadType.load_more) {
            if (mBaseOnScrollListener.mIsEnd) {
                mListView.endLoadMore();
            } else {
                mListView.stopLoadMore();
            }
        }

        if (mListView != null) {
            // A second onRefreshComplete after one second, on top of the one in onSuccess; this
            // path also runs on failure.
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
        mProgressLayout.setVisibility(View.GONE);

        // Clearing this lets the scroll listener start the next load-more.
        mBaseOnScrollListener.mIsLoading = false;
    }

}
