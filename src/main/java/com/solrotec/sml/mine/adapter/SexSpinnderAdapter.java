/*
 * Binds CommMap entries to spinner rows, showing the key as the background drawable of the icon
 * and the text as the label. UserUpdateActivity uses it for its male and female entries.
 */
package com.solrotec.sml.mine.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrotec.sml.R;
import com.solrotec.sml.base.BaseListAdapter;
import com.solrotec.sml.model.response.CommMap;
import com.solrotec.sml.utils.ViewHolder;

/**
 * 性别列表适配器
 */
public class SexSpinnderAdapter extends BaseListAdapter<CommMap> {

    public SexSpinnderAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled rows are reused; only a null convertView triggers inflation.
            convertView = inflater.inflate(R.layout.adapter_sex_spinner, parent, false);
        }

        ImageView sexIv = ViewHolder.get(convertView, R.id.sex_iv);
        TextView sexTv = ViewHolder.get(convertView, R.id.sex_tv);

        CommMap map = getItem(position);
        // The key is used as a drawable resource id, as in the entries built with
        // R.drawable.ic_male and R.drawable.ic_female.
        sexIv.setBackgroundResource(map.getKey());
        sexTv.setText(map.getText());

        return convertView;
    }
}
