/*
 * Menu of court ranks plus one web page entry. Ranks 1 to 4 open CourtListActivity with the rank
 * under "courtrank"; the top rank skips the list, fetches page 1 of rank-0 courts and opens
 * CourtDetailsActivity for the first result; the bottom entry opens CommWebView with a fixed
 * address and title.
 */
package com.solrotec.sml.cloudoffice.activity;

import android.content.Intent;
import android.view.View;

import com.solrotec.sml.R;
import com.solrotec.sml.SmlApplication;
import com.solrotec.sml.base.BaseActivity;
import com.solrotec.sml.base.CommWebView;
import com.solrotec.sml.model.params.CommCond;
import com.solrotec.sml.model.response.CourtListResponse;
import com.solrotec.sml.net.NetManger;
import com.solrotec.sml.net.NetResponseUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class CourtMainActivity extends BaseActivity implements View.OnClickListener{


	@Override
	public void initData() {

	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_court_main);

		setTitleContent(SmlApplication.getResString(R.string.court_main_title));
	}

	@Override
	public void initEvent() {
		setTitleBackEvent();


		findViewById(R.id.court_super).setOnClickListener(this);
		findViewById(R.id.court_higher).setOnClickListener(this);
		findViewById(R.id.court_middle).setOnClickListener(this);
		findViewById(R.id.court_basic).setOnClickListener(this);
		findViewById(R.id.court_pro).setOnClickListener(this);
		findViewById(R.id.court_bottom).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {


		// rank stays 0 for the web page entry, so the check below keeps that tap from also opening
		// the list.
		Intent intent = new Intent(this,CourtListActivity.class);
		int rank = 0;
		switch(v.getId()){
			case R.id.court_super:
				rank = 0;
				getTopLevelCourt();
                // Returning here skips the list launch, since the top rank goes straight to a
                // detail screen.
                return;
			case R.id.court_higher:
				rank = 1;
				break;
			case R.id.court_middle:
				rank = 2;
				break;
			case R.id.court_basic:
				rank = 3;
				break;
			case R.id.court_pro:
				rank = 4;
				break;
			case R.id.court_bottom:
                Intent webViewIntent = new Intent(this, CommWebView.class);
                webViewIntent.putExtra("webview_url", "http://app.vendor.example/app/html5/fayuan.html");
                webViewIntent.putExtra("webview_title", SmlApplication.getResString(R.string.court_main_bottom_txt));
                startActivity(webViewIntent);
				break;
		}
        if (rank != 0) {
            intent.putExtra("courtrank",rank);
            startActivity(intent);
        }
	}

	/**
	 * Builds the same rank condition CourtListActivity uses, with rank 0, and asks for page 1
	 * only.
	 */
	public void getTopLevelCourt() {
		List<CommCond> condsArrayList = new ArrayList<>();
		int rank = 0;
		CommCond randkCond = new CommCond(CourtListActivity.RANK, rank);

		condsArrayList.add(randkCond);


		NetManger.getNetManger().courtGetList(1, condsArrayList, new CourtListCallBack());

	}

	/**
	 * Opens details only on a valid reply with at least one court; this class handles no failure
	 * itself.
	 */
	private class CourtListCallBack extends BaseJsonHandler<CourtListResponse>{
		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, CourtListResponse response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);

			if(NetResponseUtils.checkResponseStatus( statusCode, response)){
				List<CourtListResponse.Court> courtList = response.getData().getList();
				// A null or empty list opens nothing, so the tap has no visible effect.
				if (null != courtList && courtList.size() > 0) {
					CourtDetailsActivity.show(CourtMainActivity.this, courtList.get(0).getCourtNo());
				}
			}


		}

		@Override
		protected CourtListResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
			return mGson.fromJson(rawJsonData, CourtListResponse.class);
		}
	}
}
