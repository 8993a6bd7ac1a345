/*
 * Shows the office function entries as rows, each with a name and a cover image taken from the
 * entry's drawable resource id.
 */
package com.solrotec.sml.cloudoffice.adapter;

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

public class OfficeListAdapter extends BaseListAdapter<LightApp> {
    public OfficeListAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.adapter_office_item, parent, false);
        }

        LightApp func = getItem(position);
        ImageView converIv = ViewHolder.get(convertView,
                R.id.func_cover_iv);
        TextView funcNameTv = ViewHolder.get(convertView, R.id.func_name_tv);
        String name = func.getName();
        // A null or empty name is replaced by an empty string, so a recycled row never keeps the
        // previous entry's name.
        if (!TextUtils.isEmpty(name)) {
            funcNameTv.setText(name);
        } else {
            funcNameTv.setText("");
        }
        // getResId() must return a valid drawable resource id; the drawable is set as the
        // background, not as the image content.
        converIv.setBackgroundResource(func.getResId());
        return convertView;
    }
}
