/*
 * Restyles each weekday header cell built by Caldroid's adapter. Each cell gets a fixed background
 * and centred text, a text size chosen by label length, and a colour chosen by column.
 */
package com.solrotec.sml.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.roomorama.caldroid.WeekdayArrayAdapter;
import com.solrotec.sml.R;

import java.util.List;

public class MyWeekdayArrayAdapter extends WeekdayArrayAdapter {
	private Resources resources;

	public MyWeekdayArrayAdapter(Context context, int textViewResourceId,
			List<String> objects, int themeResource) {
		super(context, textViewResourceId, objects, themeResource);
		// Cached so that getView can look up colours on every call.
		resources = context.getResources();
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) super.getView(position, convertView, parent);

		tv.setBackgroundResource(R.color.caldroid_week_bg);

		String dayText = getItem(position);
		// A label of up to three characters, such as "Mon", gets 14sp. A longer label, such as
		// "Monday", gets 12sp.
		if (dayText.length() <= 3) {
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		} else {
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		}

		// Columns 0 and 6 each take their own colour, and columns 1 to 5 share the third colour.
		if (position == 0) {
			tv.setTextColor(resources.getColor(R.color.caldroid_sun));
		} else if (position == 6) {
			tv.setTextColor(resources.getColor(R.color.caldroid_sat));
		} else {
			tv.setTextColor(resources.getColor(R.color.caldroid_week_text_bg));
		}

		tv.setGravity(Gravity.CENTER);

		return tv;
	}
}
