package com.solrotec.sml.mine.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrotec.sml.R;
import com.solrotec.sml.base.BaseFragment;
import com.solrotec.sml.mine.activity.MineInfoActivity;
import com.solrotec.sml.mine.activity.MyCooperActivity;
import com.solrotec.sml.mine.activity.SettingActivity;

/**
 * 我的: entries to 我的资料, 我的协作 and 系统设置.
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
		default:
			break;
		}
	}
}
