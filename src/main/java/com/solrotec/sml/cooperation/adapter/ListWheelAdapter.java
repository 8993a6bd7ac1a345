/*
 * Supplies city names to a wheel picker from a City list, given at construction or swapped later
 * through setList.
 */
package com.solrotec.sml.cooperation.adapter;

import android.content.Context;

import com.solrotec.sml.model.database.City;
import com.solrotec.sml.utils.ListUtils;

import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * 描述：城市选择滚轮适配器
 */

public class ListWheelAdapter extends AbstractWheelTextAdapter {
    private List<City> mList;

    public ListWheelAdapter(Context context) {
        super(context);
    }

    public ListWheelAdapter(Context context, List<City> cityList) {
        super(context);
        mList = cityList;
    }

    public ListWheelAdapter(Context context, int itemResource) {
        super(context, itemResource);
    }

    public ListWheelAdapter(Context context, int itemResource, int itemTextResource) {
        super(context, itemResource, itemTextResource);
    }

    @Override
    protected CharSequence getItemText(int index) {

        City city = null;
        String cityName = null;
        // Indices outside 0 to size minus one give null text; with three cities, index 3 returns
        // null.
        if (index >= 0 && index < mList.size()) {
            city = mList.get(index);
            cityName = city.getCityName();
        }

        return cityName;
    }

    @Override
    public int getItemsCount() {
        // A list that ListUtils reports as empty counts as zero items.
        return ListUtils.isEmpty(mList) ? 0 : mList.size();
    }


    public List<City> getList() {
        return mList;
    }

    public void setList(List<City> list) {
        // The list is kept by reference and the wheel's observers are told to redraw; edits made
        // through getList do not notify them.
        mList = list;
        notifyDataChangedEvent();
    }
}
