/*
 * Binds City items to a spinner popup, relying entirely on the base spinner adapter's behaviour.
 */
package com.solrotec.sml.cloudoffice.adapter;

import android.content.Context;

import com.solrotec.sml.model.database.City;
import com.solrotec.sml.widget.AbstractSpinerAdapter;

public class PopupAdapter extends AbstractSpinerAdapter<City> {

    public PopupAdapter(Context context) {
        super(context);
    }

}
