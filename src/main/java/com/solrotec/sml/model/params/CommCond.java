package com.solrotec.sml.model.params;

/**
 * One list condition. op 0 means equals, op 2 means contains.
 */
public class CommCond {
	private String field;
	private String value;
	private int op;

	public CommCond(String field, int value) {
		this(field, String.valueOf(value), 0);
	}

	public CommCond(String field, String value, int op) {
		this.field = field;
		this.value = value;
		this.op = op;
	}
}
