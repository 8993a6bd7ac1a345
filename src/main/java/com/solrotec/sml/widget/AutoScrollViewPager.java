package com.solrotec.sml.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that turns to the next page by itself, back to the first after the last.
 */
public class AutoScrollViewPager extends ViewPager {

	private static final long INTERVAL = 3000;

	private final Runnable mScrollTask = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				setCurrentItem((getCurrentItem() + 1) % adapter.getCount());
			}
			postDelayed(this, INTERVAL);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoScroll() {
		removeCallbacks(mScrollTask);
		postDelayed(mScrollTask, INTERVAL);
	}

	public void stopAutoScroll() {
		removeCallbacks(mScrollTask);
	}
}
