package com.solrotec.sml.model.params;

/**
 * One profile field to change: key names the field, value is its new text.
 */
public class Lawyer {
	private String key;
	private String value;

	public void setKey(String key) {
		this.key = key;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
