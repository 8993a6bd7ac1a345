/*
 * Shows reminder items as plain, non-swipeable rows. It uses the same layout as the sliding
 * reminder list, but without a SlideView wrapper, a slide listener or an enabled-state override.
 */
package com.solrotec.sml.cloudoffice.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrotec.sml.R;
import com.solrotec.sml.base.BaseListAdapter;
import com.solrotec.sml.model.response.RemindListResponse;
import com.solrotec.sml.utils.ViewHolder;

/**
 * @ClassName: RemindAdapter3
 * @Description: 提醒列表(不可划动)
 */
public class RemindAdapter3 extends
        BaseListAdapter<RemindListResponse.RemindModel> {

    public RemindAdapter3(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.adapter_alert_lv, parent, false);
        }
        // The layout is used directly as the row; its delete holder view is never looked up or
        // wired.
        TextView typeTv = ViewHolder.get(convertView,
                R.id.alert_type_tv);
        TextView dateTv = ViewHolder.get(convertView, R.id.alert_date);
        TextView titleTv = ViewHolder.get(convertView, R.id.alert_title_tv);
        RemindListResponse.RemindModel remindModel = getItem(position);
        dateTv.setText(remindModel.getRemindTime());
        titleTv.setText(remindModel.getTitle());
        // Assumes each reminder has a non-null type whose display text fills the type label.
        typeTv.setText(remindModel.getType().getText());
        return convertView;
    }

}
