/*
 * Shows one tender's details. The tender number comes from the launching Intent's "bidsno" extra,
 * and a request through NetManger fetches that tender's details. DetailsBack parses the JSON with
 * Gson and fills the title, time and content views.
 */
package com.solrotec.sml.cloudoffice.activity;

import android.widget.TextView;

import com.solrotec.sml.R;
import com.solrotec.sml.base.BaseActivity;
import com.solrotec.sml.model.response.BidsDetailsResponse;
import com.solrotec.sml.net.NetManger;
import com.solrotec.sml.net.NetResponseUtils;

import org.apache.http.Header;

/**
 * 点击招标信息，获取到招标详细信息
 */

public class BidsDetailsActivity extends BaseActivity {

    private TextView mTitleTv;
    private TextView mTimeTv;
    private TextView mContentTv;

    private NetManger mNetManger;
    private int mBidsNo;

    @Override
    public void initData() {
        mNetManger = NetManger.getNetManger();
        // Defaults to 0 when the extra is absent, and that 0 is still sent in the request.
        mBidsNo = getIntent().getIntExtra("bidsno", 0);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_bids_details);
        setTitleContent("招标详情");
        mTitleTv = (TextView) findViewById(R.id.bids_title);
        mTimeTv = (TextView) findViewById(R.id.bids_time);
        mContentTv = (TextView) findViewById(R.id.bids_content);

    }

    @Override
    public void initEvent() {
        setTitleBackEvent();
        // Relies on initData having set mNetManger and mBidsNo, and on initView having found the
        // three TextViews that the callback writes into.
        mNetManger.getBidsDetails(mBidsNo, new DetailsBack());
    }


    private void setView(BidsDetailsResponse.Data data) {
        mTitleTv.setText(data.getTitle());
        mTimeTv.setText(data.getCreateTime());
        mContentTv.setText(data.getContent());
    }


    private class DetailsBack extends BaseJsonHandler<BidsDetailsResponse> {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BidsDetailsResponse response) {
            super.onSuccess(statusCode, headers, rawJsonResponse, response);
            // The views are filled only when NetResponseUtils accepts both the HTTP status code
            // and the parsed body.
            if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
                setView(response.getData());
            }
        }

        @Override
        protected BidsDetailsResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            return mGson.fromJson(rawJsonData, BidsDetailsResponse.class);
        }
    }
}
