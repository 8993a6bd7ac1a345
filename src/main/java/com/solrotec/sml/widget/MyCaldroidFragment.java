/*
 * Caldroid calendar fragment that supplies MyWeekdayArrayAdapter for its weekday header, passing
 * the day names and theme resource.
 */
package com.solrotec.sml.widget;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.WeekdayArrayAdapter;

public class MyCaldroidFragment extends CaldroidFragment {

	@Override
	public WeekdayArrayAdapter getNewWeekdayAdapter(int themeResource) {
		return new MyWeekdayArrayAdapter(getActivity(),
				android.R.layout.simple_list_item_1, getDaysOfWeek(), themeResource);
	}

}
