/*
 * Lists cases with a keyword filter and opens either a case's details or the add screen. Every
 * request goes through caseMangerList with a new CaseListCallBack. Requests are sent on each text
 * change, on a keyboard action, on a tap of the search icon and each time the screen starts. Each
 * callback records the keyword that was in the field when it was created and applies its reply
 * only if the field still holds that keyword, so an older search that finishes late cannot
 * overwrite newer results. Tapping a row passes its casemanNo to CaseManDetailsActivity.
 */
package com.solrotec.sml.cloudoffice.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrotec.sml.R;
import com.solrotec.sml.base.BaseActivity;
import com.solrotec.sml.cloudoffice.adapter.CaseManListAdapter;
import com.solrotec.sml.model.response.CaseListRespons;
import com.solrotec.sml.net.NetManger;
import com.solrotec.sml.net.NetResponseUtils;
import com.solrotec.sml.utils.DebugLog;
import com.solrotec.sml.utils.ToastUtils;

import org.apache.http.Header;

/**
 * 功能 :案件管理
 */

public class CaseManListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView mListView;
    private View mEmptyView;
    private CaseManListAdapter mAdapter;
    private NetManger mNetManger;
    /**关键字搜索*/
    private EditText mSearchEditText;
    private ImageView mSearchImageView;

    @Override
    public void initData() {
        mNetManger = NetManger.getNetManger();
        validateUser();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_case_man);
        mProgressLayout = (RelativeLayout)findViewById(R.id.case_man_progress);
        setTitleContent("案件管理");
        mEmptyView = findViewById(R.id.comm_empty_layout);
        mListView = (ListView)findViewById(R.id.case_man_lv);
        mSearchEditText = (EditText)findViewById(R.id.court_search_et);
        mSearchImageView = (ImageView)findViewById(R.id.court_search_iv);
        mSearchImageView.setOnClickListener(this);
        mAdapter = new CaseManListAdapter(mActivity);
        mListView.setAdapter(mAdapter);
        // Row clicks use the position as an index into the adapter's current list.
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void initEvent() {
        setTitleBackEvent();
        setTitleRightButton("新增", this);
        mSearchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Every edit sends a query; clearing the field sends a null keyword rather than an
                // empty string.
                if (!TextUtils.isEmpty(arg0.toString())) {
                    mNetManger.caseMangerList(new CaseListCallBack(), mSearchEditText.getText().toString());
                } else {
                    mNetManger.caseMangerList(new CaseListCallBack(), null);
                }
            }
        });
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                DebugLog.d("---------execute login actionId==" + actionId + ",--event==" + event);
                // Only editor actions that arrive without a KeyEvent trigger a search here.
                // Returning false keeps the default action handling in place.
                if (event == null) {
                    if (!TextUtils.isEmpty(mSearchEditText.getText().toString())) {
                        mNetManger.caseMangerList(new CaseListCallBack(), mSearchEditText.getText().toString());
                    } else {
                        mNetManger.caseMangerList(new CaseListCallBack(), null);
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads every time the screen becomes visible, so adds, edits and deletes on other
        // screens are reflected; the keyword still in the search field keeps filtering.
        mNetManger.caseMangerList(new CaseListCallBack(), mSearchEditText.getText().toString());
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.court_search_iv:
                // An empty field shows a toast instead of searching, so the icon never requests
                // the unfiltered list.
                if (TextUtils.isEmpty(mSearchEditText.getText())) {
                    ToastUtils.showToast("请输入关键字.");
                    break;
                }
                mNetManger.caseMangerList(new CaseListCallBack(), mSearchEditText.getText().toString());
                break;
            case R.id.title_right_btn:
                // The add screen is opened with no extras, unlike the edit path in the details
                // screen, which passes the case as "data".
                Intent intent = new Intent(this, CaseManAddActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CaseListRespons.CaseList data = mAdapter.getList().get(position);
        Intent intent = new Intent(this, CaseManDetailsActivity.class);
        // This key must match the casemanNo extra that CaseManDetailsActivity reads.
        intent.putExtra("casemanNo", data.getCasemanNo());
        startActivity(intent);
    }

    private class CaseListCallBack extends BaseJsonHandler<CaseListRespons> {
        /** The keyword sent; a reply that comes after the search field has changed is dropped. */
        private final String mKeyWord = mSearchEditText.getText().toString();

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, CaseListRespons response) {
            // The bar is hidden before any checks, so a reply that is dropped or rejected still
            // clears the progress bar.
            hideProgressBar();
            super.onSuccess(statusCode, headers, rawJsonResponse, response);
            if (NetResponseUtils.checkResponseStatus(statusCode, response)
                    && mKeyWord.equals(mSearchEditText.getText().toString())) {
                // The empty view is attached only when an empty list arrives. After that, the
                // ListView shows it whenever the adapter has no rows.
                if (response.getData().getList().size() == 0) {
                    mListView.setEmptyView(mEmptyView);
                }
                mAdapter.setList(response.getData().getList());
            }
        }

        @Override
        protected CaseListRespons parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            return mGson.fromJson(rawJsonData, CaseListRespons.class);
        }
    }
}
