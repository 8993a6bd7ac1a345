/*
 * Fills each city spinner row from a list of City items, reusing recycled row views and colouring
 * one marker entry differently.
 */
package com.solrotec.sml.cooperation.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrotec.sml.R;
import com.solrotec.sml.base.BaseListAdapter;
import com.solrotec.sml.model.database.City;
import com.solrotec.sml.utils.ViewHolder;

public class CitySpinnerAdapter extends BaseListAdapter<City> {
	
	public CitySpinnerAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_spinner_item,
					parent, false);
		}
		TextView tv = ViewHolder.get(convertView, R.id.spinner_tv);
		City city = getItem(position);
		String cityName = city.getCityName();
		// An empty or null name skips both text and colour, so a recycled row keeps what the
		// previous city set.
		if (!TextUtils.isEmpty(cityName)) {
			// Names containing the fixed marker text get the accent colour; all others are reset
			// to black so recycled rows drop the accent.
			if (cityName.contains("全部")) {
				tv.setTextColor(mContext.getResources().getColor(R.color.color_454FC5));
			} else {
				tv.setTextColor(mContext.getResources().getColor(R.color.black));
			}
			tv.setText(cityName);
		}
		return convertView;
	}
}
