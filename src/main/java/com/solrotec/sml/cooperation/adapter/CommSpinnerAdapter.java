/*
 * Renders each CommMap in the list as a spinner row showing only its text, never its key. Rows are
 * inflated once and then recycled.
 */
package com.solrotec.sml.cooperation.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrotec.sml.R;
import com.solrotec.sml.base.BaseListAdapter;
import com.solrotec.sml.model.response.CommMap;
import com.solrotec.sml.utils.ViewHolder;

/**
 * Spinner rows showing the texts of CommMap entries.
 */
public class CommSpinnerAdapter extends BaseListAdapter<CommMap> {

	public CommSpinnerAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_spinner_item, parent, false);
		}
		// The text is set on every call, because a recycled convertView still shows the text of
		// the item it last held.
		TextView tv = ViewHolder.get(convertView, R.id.spinner_tv);
		tv.setText(getItem(position).getText());
		return convertView;
	}
}
