package com.solrotec.sml.model.database;

import com.solrotec.sml.widget.SlideView;

/**
 * A list item that remembers the SlideView showing it. The view is never serialized.
 */
public class SwipeItem {
	public transient SlideView slideView;
}
