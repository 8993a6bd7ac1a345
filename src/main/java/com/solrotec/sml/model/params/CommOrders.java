/*
 * One sort order: the field to sort on and its direction text.
 */
package com.solrotec.sml.model.params;

public class CommOrders {
	private String field;
	private String dir;

	public CommOrders(String field, String dir) {
		this.field = field;
		this.dir = dir;
	}
}
