/*
 * Shows a paged list of news items from the server, either unfiltered or filtered by a search
 * word. Pull-to-refresh, load-more scrolling, the search box and the first load all set the shared
 * page index, search word and load type, then start a request through showListView or searchNews.
 * Every request reports to a ProcessListCallBack, which replaces the list for page 1, appends for
 * later pages, flags the last page, and steps the page index back when a later page fails.
 * afterLoading then clears whichever indicator the current load type uses. Tapping an item opens a
 * web view with a signed query for that item.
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
import com.solrotec.sml.SmlApplication;
import com.solrotec.sml.base.BaseActivity;
import com.solrotec.sml.base.CommWebView;
import com.solrotec.sml.cloudoffice.adapter.LawNewsListAdapter;
import com.solrotec.sml.model.params.LawNewsQueryParams;
import com.solrotec.sml.model.response.LawNewsListResponse;
import com.solrotec.sml.net.NetManger;
import com.solrotec.sml.net.NetResponseUtils;
import com.solrotec.sml.utils.CONSTANT;
import com.solrotec.sml.utils.DebugLog;

import java.util.List;

import org.apache.http.Header;

public class LawNewsListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
  private LawNewsListAdapter mAdapter;
  private NetManger mNetManger;
  private PullToRefreshListView mListView;
  private View mEmptyView;
  /**
   * Items currently given to the adapter: a page-1 response replaces this list, and later pages
   * are appended to it.
   */
  private List<LawNewsListResponse.LawNews> responseList;
  private EditText mSearchEt;

  /**
   * 1-based page number sent with the next request. Refresh, load-more, search and the response
   * callback all read and change it.
   */
  private int mIndex = 1;
  /**
   * Search word; null or empty means the unfiltered list is requested. It is set only by the
   * editor action and cleared by the text watcher.
   */
  private String mWord;

  /**
   * Kind of load in progress. ProcessListCallBack.onStart and afterLoading read it to decide which
   * indicator to show or clear.
   */
  CONSTANT.LoadType mLoadType;
  BaseOnScrollListener mBaseOnScrollListener;

  @Override
  public void initData() {
    mNetManger = NetManger.getNetManger();
  }

  @Override
  public void initView() {
    setContentView(R.layout.activity_law_news_list);
    mProgressLayout = (RelativeLayout) findViewById(R.id.law_new_progress);

    setTitleContent("律师学院");

    mSearchEt = (EditText) findViewById(R.id.search_et);

    mListView = (PullToRefreshListView) findViewById(R.id.law_news_list_lv);
    mEmptyView = findViewById(R.id.comm_empty_layout);
    mAdapter = new LawNewsListAdapter(mActivity);

    mListView.setAdapter(mAdapter);
    mListView.setOnItemClickListener(this);
    mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

      @Override
      public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting to page 1 makes onSuccess replace the accumulated items instead of appending
        // to them.
        mLoadType = CONSTANT.LoadType.load_refresh;
        mIndex = 1;
        // Either branch requests page mIndex with the current search word, if there is one.
        if (!TextUtils.isEmpty(mWord)) {
          searchNews(mWord);
        } else {
          showListView();
        }

      }
    });

    mBaseOnScrollListener = new BaseOnScrollListener(new BaseOnScrollListener.LoadMoreCallBack() {

      @Override
      public void loadMore() {
        mLoadType = CONSTANT.LoadType.load_more;
        mListView.startLoadMore();
        // The page is advanced before the request, so the request asks for the next page; a
        // failed page lowers it again.
        mIndex++;
        if (!TextUtils.isEmpty(mWord)) {
          searchNews(mWord);
        } else {
          showListView();
        }

      }
    });
    mListView.setOnScrollListener(mBaseOnScrollListener);

    // The load type is set before the posted first load, so onStart sees load_first and shows the
    // progress bar.
    mLoadType = CONSTANT.LoadType.load_first;
    mHandler.post(new Runnable() {

      @Override
      public void run() {
        showListView();
      }
    });
  }

  @Override
  public void initEvent() {
    setTitleBackEvent();
    mSearchEt.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Clearing the search box brings back the unfiltered list from page 1. Typing text does
        // not search, nor become the search word, until the editor action fires.
        if (TextUtils.isEmpty(s.toString())) {
          mWord = null;
          mIndex = 1;
          showListView();
        }
      }
    });
    mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        DebugLog.d("---------execute login actionId==" + actionId + ",--event==" + event);
        // A null event means the action came from the keyboard's action button. An action
        // delivered with a KeyEvent does nothing here, and returning false keeps the default
        // handling.
        if (null == event) {
          // The word read here stays in mWord, so later refresh and load-more calls keep searching
          // it until the box is cleared.
          mWord = mSearchEt.getText().toString();
          mIndex = 1;
          if (!TextUtils.isEmpty(mWord)) {
            searchNews(mWord);
          } else {
            showListView();
          }

        }
        return false;
      }
    });

  }

  /**
   * Uses the current mIndex, and reports to the same callback type as the unfiltered list.
   */
  private void searchNews(String word) {
    mNetManger.lawNewsQuery(mIndex, word, new ProcessListCallBack());
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    Intent intent = new Intent(mContext, CommWebView.class);
    // the pull-to-refresh header shifts item positions by one
    int lawNewsNo = mAdapter.getList().get(position - 1).getNewsNo();
    // The item number is wrapped in query params and signed, then serialized to JSON and
    // URL-encoded as the entity parameter. The base address comes from the "sml.server" system
    // property or a built-in default.
    LawNewsQueryParams queryParams = new LawNewsQueryParams(lawNewsNo);
    mNetManger.sign(queryParams);
    String url = System.getProperty("sml.server", "http://app.lawnews.example/outside") + "?eventType=sapp.news.query&entity=" + Uri.encode(mGson.toJson(queryParams));
    intent.putExtra("webview_url", url);
    intent.putExtra("lawNewsNo", lawNewsNo);
    intent.putExtra("webview_share_title", mAdapter.getList().get(position - 1).getTitle());
    intent.putExtra("webview_title", SmlApplication.getResString(R.string.law_news_detail_title));
    startActivity(intent);

  }

  /**
   * Chooses the request by mWord: the unfiltered list when it is empty, otherwise the search.
   */
  private void showListView() {
    if (TextUtils.isEmpty(mWord)) {
      mNetManger.lawNewsList(mIndex, new ProcessListCallBack());
    } else {
      searchNews(mWord);
    }

  }

  private class ProcessListCallBack extends BaseJsonHttpResponseHandler<LawNewsListResponse> {

    @Override
    public void onStart() {
      super.onStart();
      // The progress bar appears only on the first load; refresh and load-more use the list's own
      // header and footer.
      if (mLoadType == CONSTANT.LoadType.load_first) {
        showProgressBar();
      }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, LawNewsListResponse response) {
      DebugLog.i(rawJsonResponse);
      // The refresh header is completed before the status check, so it also stops when the server
      // rejects the request.
      mListView.onRefreshComplete();

      if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
        List<LawNewsListResponse.LawNews> list = response.getData().getList();

        // a full page of 20 means more items may follow
        if (list.size() == 20) {
          // For example, 20 items keeps loading open, while 7 items on page 3 sets mIsEnd, which
          // afterLoading uses to end the footer.
          mBaseOnScrollListener.mIsEnd = false;
        } else {
          mBaseOnScrollListener.mIsEnd = true;
        }

        // The empty view is attached only when the first load returns nothing; an empty refresh or
        // later page leaves it alone.
        if (list.size() == 0 && mLoadType == CONSTANT.LoadType.load_first) {
          mListView.setEmptyView(mEmptyView);

        }
        // Page 1 replaces the list, so a refresh after three pages drops the 60 accumulated items.
        // Later pages append to the list object kept from page 1.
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
        LawNewsListResponse errorResponse) {
      // Same rollback as a rejected response, so a failed page is requested again on the next
      // load-more.
      if (mIndex > 1) {
        mIndex--;
      }
      handleOnFailure();
      afterLoading();
    }

    @Override
    protected LawNewsListResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
      // Gson parses the raw JSON for both success and failure bodies; isFailure is not used.
      return mGson.fromJson(rawJsonData, LawNewsListResponse.class);
    }

  }

  /**
   * Runs after every response, successful or not, to reset the indicators that the current load
   * type uses.
   */
  public void afterLoading() {
    if (mLoadType == CONSTANT.LoadType.load_more) {
      // Once the last page is reached the footer is ended; otherwise it only stops, so scrolling
      // can load more.
      if (mBaseOnScrollListener.mIsEnd) {
        mListView.endLoadMore();
      } else {
        mListView.stopLoadMore();
      }
    }
    if (mListView != null) {
      // Calls onRefreshComplete again one second later, on a Handler bound to the calling thread's
      // looper. The null check runs again when the delayed task fires.
      new Handler().postDelayed(new Runnable() {

        @Override
        public void run() {
          if (mListView != null) {
            mListView.onRefreshComplete();
          }

        }
      }, 1000L);
    }

    if (mLoadType == CONSTANT.LoadType.load_first) {
      hideProgressBar();
    }
    // The progress layout is hidden after every load type, not only the first.
    mProgressLayout.setVisibility(View.GONE);
    // Clearing the loading flag lets the scroll listener start the next load-more.
    mBaseOnScrollListener.mIsLoading = false;
  }
}
