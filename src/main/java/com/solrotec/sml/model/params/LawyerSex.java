/*
 * A profile key with an int value, where Lawyer holds a text value.
 */
package com.solrotec.sml.model.params;

public class LawyerSex {
	private String key;
	private int value;

	public LawyerSex(String key, int value) {
		this.key = key;
		this.value = value;
	}
}
