/*
 * Fills each row of the bids list from one tender item held by the base list adapter, showing the
 * tender's title on the first line and its validity text on the second.
 */
package com.solrotec.sml.cloudoffice.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrotec.sml.R;
import com.solrotec.sml.base.BaseListAdapter;
import com.solrotec.sml.model.response.BidsListResponse;
import com.solrotec.sml.utils.ViewHolder;

/**
 * @ClassName: BidsListAdapter
 * @Description: 招标列表
 */
public class BidsListAdapter extends BaseListAdapter<BidsListResponse.Tender> {
    public BidsListAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated only when the list has no recycled view to offer; a recycled row
        // keeps its layout, and its text is overwritten below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_bids_list, parent,
                    false);
        }
        BidsListResponse.Tender tender = getItem(position);
        // Children are looked up by id on whichever row view is in use, so the same code serves
        // new and recycled rows.
        TextView titleTv = ViewHolder.get(convertView, R.id.cooper_title);
        TextView nameTv = ViewHolder.get(convertView, R.id.cooper_name);
        titleTv.setText(tender.getTitle());
        nameTv.setText(tender.getValidStr());
        return convertView;
    }
}
