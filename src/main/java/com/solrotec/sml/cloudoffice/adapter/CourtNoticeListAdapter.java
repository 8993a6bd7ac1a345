/*
 * Binds each court notice to a reused row showing its title, notice time and addressee. The
 * notices come from the list given to setList, read by position through getItem.
 */
package com.solrotec.sml.cloudoffice.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrotec.sml.R;
import com.solrotec.sml.base.BaseListAdapter;
import com.solrotec.sml.model.response.CourtNoticListResponse;
import com.solrotec.sml.utils.ViewHolder;

/**
 * Lists court notices: title, time and addressee.
 */
public class CourtNoticeListAdapter extends BaseListAdapter<CourtNoticListResponse.CourtNotic> {

    public CourtNoticeListAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no view to reuse; ViewHolder.get then finds the row's three
        // text views.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_court_notice_item, parent, false);
        }
        TextView titleTv = ViewHolder.get(convertView, R.id.court_notice_item_title_tv);
        // All three fields are set on every bind, so a reused row keeps no text from another
        // notice.
        titleTv.setText(getItem(position).getTitle());
        TextView timeTv = ViewHolder.get(convertView, R.id.court_notice_item_time_tv);
        timeTv.setText(getItem(position).getNoticeTime());
        TextView addresseeTv = ViewHolder.get(convertView, R.id.court_notice_item_addressee_tv);
        addresseeTv.setText(getItem(position).getAddressee());
        return convertView;
    }
}
