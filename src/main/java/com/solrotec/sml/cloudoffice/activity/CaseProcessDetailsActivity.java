/*
 * Shows the title, publish time and content of one case-progress entry, looked up by the
 * caseprocess_no extra (0 if absent). initEvent sends the query once. Its handler shows the
 * progress bar when the request starts, hides it on success and fills the three text views from
 * the reply's data. Failures are passed to handleOnFailure.
 */
package com.solrotec.sml.cloudoffice.activity;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.solrotec.sml.R;
import com.solrotec.sml.base.BaseActivity;
import com.solrotec.sml.model.response.CaseProcessDetailsResponse;
import com.solrotec.sml.net.NetManger;
import com.solrotec.sml.net.NetResponseUtils;

import org.apache.http.Header;

/**
 * 功能 : 案件进度详细
 */
public class CaseProcessDetailsActivity extends BaseActivity {
    private TextView mTimeTv;
    private TextView mTitleTv;
    private TextView mContentTv;
    private int mCaseProcessNo;
    private NetManger mNetManger;

    @Override
    public void initData() {
        mNetManger = NetManger.getNetManger();
        mCaseProcessNo = getIntent().getIntExtra("caseprocess_no", 0);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_case_process_details);
        mProgressLayout = (RelativeLayout)findViewById(R.id.case_process_detail_progress);
        setTitleContent("裁判文书详情");
        mTitleTv = (TextView)findViewById(R.id.case_details_title);
        mTimeTv = (TextView)findViewById(R.id.case_details_time);
        mContentTv = (TextView)findViewById(R.id.case_details_content);
    }

    @Override
    public void initEvent() {
        setTitleBackEvent();
        mNetManger.caseProcessQueryDetails(mCaseProcessNo, new CaseDetailsCallBack());
    }

    /**
     * Extends the HTTP library's JSON handler directly, so this class handles the progress bar and
     * failures itself.
     */
    private class CaseDetailsCallBack extends BaseJsonHttpResponseHandler<CaseProcessDetailsResponse> {
        @Override
        public void onStart() {
            super.onStart();
            showProgressBar();
        }

        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, CaseProcessDetailsResponse response) {
            // Hidden before the status check, so a rejected reply also removes the bar.
            hideProgressBar();
            if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
                setView(response.getData());
            }
        }

        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                CaseProcessDetailsResponse errorResponse) {
            handleOnFailure();
        }

        @Override
        protected CaseProcessDetailsResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            // Success and failure bodies are both parsed into the same response type; isFailure is
            // not used.
            return mGson.fromJson(rawJsonData, CaseProcessDetailsResponse.class);
        }
    }

    /**
     * @功能描述 : 设置展示的数据
     * @param data
     */
    private void setView(CaseProcessDetailsResponse.CaseProcess data) {
        mTitleTv.setText(data.getTitle());
        mTimeTv.setText(data.getPublishTime());
        mContentTv.setText(data.getContent());
    }
}
