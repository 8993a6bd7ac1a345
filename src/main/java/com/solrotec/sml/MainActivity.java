package com.solrotec.sml;

import android.view.View;

import com.solrotec.sml.base.BaseFragmentActivity;

/**
 * The main screen: a fragment container over a bottom bar of tab buttons.
 */
public class MainActivity extends BaseFragmentActivity {

	/** The bottom tab buttons: home, cooperation, mine. */
	public View[] mTabs;

	@Override
	public void initData() {
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_main);
		mTabs = new View[] { findViewById(R.id.tab_home), findViewById(R.id.tab_cooperation),
				findViewById(R.id.tab_mine) };
	}

	@Override
	public void initEvent() {
	}
}
