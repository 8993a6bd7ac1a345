package com.solrotec.sml.widget.swipListview;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons a SwipeMenuCreator puts behind one row, in order (their index is reported on click).
 */
public class SwipeMenu {
	final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}
}
