/*
 * List adapter for cooperation entries. Each row is inflated from adapter_my_cooper_list only when
 * no recycled view is passed in. Its title, publish time and status views are looked up through
 * ViewHolder.get, then filled from the item at that position.
 */
package com.solrotec.sml.mine.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrotec.sml.R;
import com.solrotec.sml.base.BaseListAdapter;
import com.solrotec.sml.model.response.CommMap;
import com.solrotec.sml.model.response.MyCooperResponse;
import com.solrotec.sml.utils.ViewHolder;

/**
 * 我的合作
 */
public class MyCooperAdapter extends BaseListAdapter<MyCooperResponse.MyCooper> {

    public MyCooperAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_my_cooper_list, parent, false);
        }

        TextView titleTv = ViewHolder.get(convertView, R.id.adapter_mycooper_title);
        TextView publishtimeTv = ViewHolder.get(convertView, R.id.adapter_mycooper_publishtime);
        TextView statusTv = ViewHolder.get(convertView, R.id.adapter_mycooper_status);

        MyCooperResponse.MyCooper myCooper = getItem(position);
        titleTv.setText(myCooper.getTitle());
        publishtimeTv.setText(myCooper.getPublishTime());

        // Every item must carry a non-null status, because its text is read directly.
        CommMap status = myCooper.getStatus();
        statusTv.setText(status.getText());

        return convertView;
    }
}
