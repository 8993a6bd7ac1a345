/*
 * Draws each LightApp row with its icon, its name and a status label. The label reads "已添加" in
 * grey and black when the row's name is in the name list given to the constructor, and "未添加" in
 * green and white otherwise. The constructor keeps a reference to that list rather than a copy.
 */
package com.solrotec.sml.homepage.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrotec.sml.R;
import com.solrotec.sml.base.BaseListAdapter;
import com.solrotec.sml.model.database.LightApp;
import com.solrotec.sml.utils.ViewHolder;

import java.util.ArrayList;

public class AppListAdapter extends BaseListAdapter<LightApp> {

	/**
	 * Names that count as added; this adapter only looks them up, it never changes them.
	 */
	private ArrayList<String> appNameList;

	public AppListAdapter(Activity context, ArrayList<String> appNameList) {
		super(context);
		this.appNameList = appNameList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.adapter_app_list, parent, false);
		}
		ImageView appIv = (ImageView) ViewHolder.get(convertView, R.id.app_iv);
		TextView nameTv = (TextView) ViewHolder.get(convertView, R.id.app_name);
		TextView bt = (TextView) ViewHolder.get(convertView, R.id.app_addBt);
		LightApp app = getItem(position);
		appIv.setBackgroundResource(app.getResId());
		nameTv.setText(app.getName());
		// Both branches set the background, text colour and text, because a recycled convertView
		// would otherwise keep the previous row's look.
		if (appNameList.contains(app.getName())) {
			bt.setBackgroundColor(mContext.getResources().getColor(R.color.color_E0E0E0));
			bt.setTextColor(mContext.getResources().getColor(R.color.black));
			bt.setText("已添加");
		} else {
			bt.setBackgroundColor(mContext.getResources().getColor(R.color.btn_green_pressed));
			bt.setTextColor(mContext.getResources().getColor(R.color.white));
			bt.setText("未添加");
		}
		return convertView;
	}

}
