/*
 * Shows reminder items inside SlideView rows that can be swiped to reveal a delete area. getView
 * wraps each inflated row in a SlideView and stores that view on the bound model. isEnabled then
 * reads the stored view's click state, so a row is enabled only after it has been bound. The
 * hosting context must implement SlideView.OnSlideListener.
 */
package com.solrotec.sml.cloudoffice.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrotec.sml.R;
import com.solrotec.sml.base.BaseListAdapter;
import com.solrotec.sml.model.response.RemindListResponse;
import com.solrotec.sml.utils.DebugLog;
import com.solrotec.sml.utils.ViewHolder;
import com.solrotec.sml.widget.SlideView;

/**
 * @ClassName: RemindAdapter
 * @Description: 提醒列表
 */
public class RemindAdapter extends
        BaseListAdapter<RemindListResponse.RemindModel> {

    public RemindAdapter(Activity context) {
        super(context);
    }

    /**
     * Returns true only when the item's SlideView exists and reports a click. An item whose row
     * was never bound has a null slideView and stays disabled.
     */
    @Override
    public boolean isEnabled(int position) {
        SlideView sv = getItem(position).slideView;
        if (sv != null && sv.isClick()) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because this adapter only ever returns SlideView instances, so any
        // recycled convertView is one.
        SlideView slideView = (SlideView) convertView;
        if (convertView == null) {
            View itemView = inflater.inflate(
                    R.layout.adapter_alert_lv, parent, false);
            slideView = new SlideView(mContext);
            slideView.setContentView(itemView);
            // mContext is cast to the listener type, so an activity that doesn't implement
            // OnSlideListener throws ClassCastException on the first row.
            slideView.setOnSlideListener((SlideView.OnSlideListener) mContext);
        }
        TextView typeTv = ViewHolder.get(slideView,
                R.id.alert_type_tv);
        TextView dateTv = ViewHolder.get(slideView, R.id.alert_date);
        TextView titleTv = ViewHolder.get(slideView, R.id.alert_title_tv);
        View deleteHolder = ViewHolder.get(slideView, R.id.holder);
        RemindListResponse.RemindModel remindModel = getItem(position);
        // Pointing the model at its current row lets isEnabled look it up. Because rows are
        // recycled, another model may still reference this same SlideView.
        remindModel.slideView = slideView;
        // Collapses the row so a recycled view doesn't stay swiped open while it shows a different
        // reminder.
        remindModel.slideView.shrink();
        dateTv.setText(remindModel.getRemindTime());
        titleTv.setText(remindModel.getTitle());
        typeTv.setText(remindModel.getType().getText());
        deleteHolder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DebugLog.i("RemindListActivity");
            }
        });
        return slideView;
    }

}
