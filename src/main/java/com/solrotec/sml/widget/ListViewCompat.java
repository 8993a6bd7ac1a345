/*
 * A pull-to-refresh list whose inner ListView routes touch events to a swipeable row view. On each
 * press it finds the row under the finger and keeps that row's SwipeItem slideView as the focused
 * view. Every event, including the press, is passed to that view first and then to the ListView's
 * own handling, and the listener returns that result.
 */
package com.solrotec.sml.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrotec.sml.model.database.SwipeItem;

public class ListViewCompat extends PullToRefreshListView {
	private final static String TAG = "ListViewCompat";
	/**
	 * Set on each press. A press between rows leaves the previous focus unchanged.
	 */
	private SlideView mFocusedItemView;

	public ListViewCompat(Context context, Mode mode) {
		super(context, mode);
		init(context, null);
	}

	private void init(Context context, AttributeSet attrset) {
		getRefreshableView().setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					Log.e("触摸：", "Down" + event.getX() + "-" + event.getY());
					int x = (int) event.getX();
					int y = (int) event.getY();
					int itemnum = getRefreshableView().pointToPosition(x, y);
					if (itemnum == AdapterView.INVALID_POSITION)
						break;
					else {

						// Requires the adapter's items to be SwipeItem objects, or this cast
						// throws.
						SwipeItem data = (SwipeItem) getRefreshableView()
								.getItemAtPosition(itemnum);
						mFocusedItemView = data.slideView;
					}
					break;
				}
				Log.e("触摸：", event.getX() + "-" + event.getY());
				if (mFocusedItemView != null) {
					mFocusedItemView.onRequireTouchEvent(event);
				}
				return getRefreshableView().onTouchEvent(event);
			}
		});

	}

	public ListViewCompat(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
		init(context, null);
	}

	public ListViewCompat(Context context) {
		super(context);
		init(context, null);
	}

	public ListViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * Collapses the row at the given child index if it is a SlideView. Any other view type is only
	 * logged.
	 */
	public void shrinkListItem(int position) {
		// The rows are children of the list inside this pull-to-refresh wrapper.
		View item = getRefreshableView().getChildAt(position);

		if (item != null) {
			try {
				((SlideView) item).shrink();
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
		}
	}
}
