/*
 * A grid adapter for the home-page shortcuts. It picks each cell's icon by name, using a map built
 * in the constructor that pairs the resource array all_func_array with iconArray by index.
 * setCurrent records the one position whose delete icon may stay visible and redraws the grid, and
 * getView hides the delete icon on every other cell.
 */
package com.solrotec.sml.homepage.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrotec.sml.R;
import com.solrotec.sml.base.BaseListAdapter;
import com.solrotec.sml.model.database.LightApp;
import com.solrotec.sml.utils.ViewHolder;

import java.util.HashMap;

public class HomePageGvAdapter extends BaseListAdapter<LightApp> {

	/**
	 * Keyed by display name, including whatever name the add cell uses. Every name shown in the
	 * grid must be a key here, because a missing key gives null and unboxing it in getView throws.
	 */
	private final HashMap<String, Integer> mIconMap;

	/**
	 * -1 means no cell is selected, so every delete icon is hidden.
	 */
	private int currentPos = -1;

	private int[] iconArray = { R.drawable.law_news, R.drawable.ic_bids_info,
			R.drawable.ic_calulator, R.drawable.ic_notification,
			R.drawable.ic_remind, R.drawable.ic_case_handler,
			R.drawable.send_visitcard, R.drawable.ic_court,
			R.drawable.ic_contact, R.drawable.ic_case_manger,
			R.drawable.ic_task, R.drawable.ic_case_process, R.drawable.ic_add };

	public HomePageGvAdapter(Activity context) {
		super(context);
		String[] funcArr = context.getResources().getStringArray(
				R.array.all_func_array);
		mIconMap = new HashMap<String, Integer>();
		// all_func_array must have no more entries than iconArray, which has thirteen. Extra names
		// would run past the end of iconArray and throw.
		for (int i = 0; i < funcArr.length; i++) {
			mIconMap.put(funcArr[i], iconArray[i]);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_homepage_item,
					parent, false);
		}
		LightApp func = getItem(position);
		ImageView converIv = (ImageView) ViewHolder.get(convertView, R.id.func_cover_iv);
		ImageView delIv = (ImageView) ViewHolder.get(convertView, R.id.func_del_iv);
		// Only hides the icon. The current cell's icon is left as the long-click handler set it to
		// VISIBLE, and a recycled view cannot carry a visible icon into another position.
		if (position != currentPos) {
			delIv.setVisibility(View.GONE);
		}
		TextView funcNameTv = (TextView) ViewHolder.get(convertView, R.id.func_name_tv);
		String name = func.getName();
		if (!TextUtils.isEmpty(name)) {
			funcNameTv.setText(name);
		} else {
			funcNameTv.setText("");
		}
		Integer resId = mIconMap.get(name);
		converIv.setBackgroundResource(resId);
		return convertView;
	}

	public void setCurrent(int pos) {
		currentPos = pos;
		this.notifyDataSetChanged();
	}

}
