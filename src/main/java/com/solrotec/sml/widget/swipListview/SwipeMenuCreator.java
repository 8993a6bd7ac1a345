/*
 * Callback that is handed a SwipeMenu to build through its create method.
 */
package com.solrotec.sml.widget.swipListview;

public interface SwipeMenuCreator {

	public void create(SwipeMenu menu);
}
