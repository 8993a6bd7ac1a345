/*
 * A pull-to-refresh list whose wrapped list is a SwipeMenuListView instead of a plain ListView.
 * Each constructor only passes its arguments to the superclass.
 */
package com.solrotec.sml.widget.swipListview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class SwipeListView extends PullToRefreshListView {
	/**
	 * Called by the superclass to build the inner list. The attributes are not passed on to it.
	 */
	@Override
	protected ListView createListView(Context context, AttributeSet attrs) {
		return new SwipeMenuListView(context);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeListView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
	}

	public SwipeListView(Context context, Mode mode) {
		super(context, mode);
	}

	public SwipeListView(Context context) {
		super(context);
	}

}
