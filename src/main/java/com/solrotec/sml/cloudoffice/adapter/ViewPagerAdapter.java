/*
 * Serves a fixed array of fragments to a ViewPager, with each page's tab title taken from a
 * parallel array at the same index.
 */
package com.solrotec.sml.cloudoffice.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class ViewPagerAdapter extends FragmentPagerAdapter {
	private Fragment[] fragmentArray;
	private String[] titleArray;

	public ViewPagerAdapter(FragmentManager fm, Fragment[] mFragmentArray,
			String[] tabTitleArray) {
		super(fm);
		this.fragmentArray = mFragmentArray;
		this.titleArray = tabTitleArray;
	}

	@Override
	public Fragment getItem(int i) {
		return fragmentArray[i];
	}

	@Override
	public int getCount() {
		return fragmentArray.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// titleArray needs at least as many entries as fragmentArray; a shorter array throws
		// ArrayIndexOutOfBoundsException for the extra pages.
		return titleArray[position];
	}

}
