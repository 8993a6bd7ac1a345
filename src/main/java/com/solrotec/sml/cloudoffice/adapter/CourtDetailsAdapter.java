/*
 * Lists the halls of a court by name, each with a button that posts the row's hall object on the
 * default EventBus. Whichever subscriber listens for that type then handles the tap.
 */
package com.solrotec.sml.cloudoffice.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.solrotec.sml.R;
import com.solrotec.sml.base.BaseListAdapter;
import com.solrotec.sml.model.response.CourtDetailsResponse;
import com.solrotec.sml.utils.ViewHolder;

import de.greenrobot.event.EventBus;

public class CourtDetailsAdapter extends BaseListAdapter<CourtDetailsResponse.Hall> {
    /**
     * The process-wide default bus, so any subscriber registered on it receives the posted hall.
     */
    private final EventBus mEventBus = EventBus.getDefault();

    public CourtDetailsAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.adapter_court_details, parent, false);
        }
        TextView nameTv = ViewHolder.get(convertView,
                R.id.adapter_court_details_name);
        Button showBt = ViewHolder.get(convertView,
                R.id.adapter_show_mobile);
        // Declared final so the anonymous click listener below can capture it.
        final CourtDetailsResponse.Hall hall = getItem(position);
        nameTv.setText(hall.getName());
        // A new listener is set on every bind, which replaces the one a recycled button carried,
        // so a tap always posts the hall shown in this row.
        showBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mEventBus.post(hall);
            }
        });
        return convertView;
    }
}
