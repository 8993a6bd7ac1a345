/*
 * Shows the logged-in user's avatar, name and mobile from the saved user data, and refreshes them
 * whenever the tab becomes visible again. Its three rows open the info, cooperation and settings
 * screens. Loading data is left empty; events are wired to the three rows of the inflated layout.
 */
package com.solrotec.sml.mine.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrotec.sml.R;
import com.solrotec.sml.base.BaseFragment;
import com.solrotec.sml.mine.activity.MineInfoActivity;
import com.solrotec.sml.mine.activity.MyCooperActivity;
import com.solrotec.sml.mine.activity.SettingActivity;
import com.solrotec.sml.net.NetManger;
import com.solrotec.sml.utils.UserUtils;

/**
 * 我的: who is logged in (avatar, name, mobile), then entries to 我的资料, 我的协作 and 系统设置.
 */
public class TabMineFragment extends BaseFragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tab_fragment_mine, container, false);
	}

	@Override
	public void initData() {
	}

	@Override
	public void initView() {
		hidenTitleLeftBtn();
		setTitleContent("我的");
	}

	@Override
	public void initEvent() {
		getView().findViewById(R.id.mine_info_tv).setOnClickListener(this);
		getView().findViewById(R.id.mine_cooper_tv).setOnClickListener(this);
		getView().findViewById(R.id.mine_setting_tv).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshing here picks up edits made in MineInfoActivity when the user comes back to this
		// screen.
		showUser();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// A fragment switched with show and hide gets no onResume, so the head row is refreshed
		// here when it is shown again.
		if (!hidden) {
			showUser();
		}
	}

	/** Fills the head row from what the login and 我的资料 saved, so it follows their changes. */
	private void showUser() {
		NetManger.getNetManger().loadAvatarImage(UserUtils.getHeadImg(),
				(ImageView) getView().findViewById(R.id.mine_head_iv));
		((TextView) getView().findViewById(R.id.mine_name_tv)).setText(UserUtils.getLawyerName());
		((TextView) getView().findViewById(R.id.mine_mobile_tv)).setText(UserUtils.getMobile());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mine_info_tv:
			startActivity(new Intent(mContext, MineInfoActivity.class));
			break;
		case R.id.mine_cooper_tv:
			startActivity(new Intent(mContext, MyCooperActivity.class));
			break;
		case R.id.mine_setting_tv:
			startActivity(new Intent(mContext, SettingActivity.class));
			break;
		// Clicks on other ids are ignored.
		default:
			break;
		}
	}
}
