package com.solrotec.sml.cloudoffice.activity;

import android.widget.TextView;

import com.solrotec.sml.R;
import com.solrotec.sml.base.BaseActivity;

/**
 * 法院地图: shows the address of the extra "address". The map SDK is not part of this build, so a
 * plain view stands in for the map.
 */
public class BaiduMapActivity extends BaseActivity {

	private String mAddress;

	@Override
	public void initData() {
		mAddress = getIntent().getStringExtra("address");
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_court_map);
		setTitleContent("法院地址");
		((TextView) findViewById(R.id.map_address)).setText(mAddress);
	}

	@Override
	public void initEvent() {
		setTitleBackEvent();
	}
}
