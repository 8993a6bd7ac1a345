package com.solrotec.sml.model.params;

/**
 * A code list whose entries depend on the key chosen in a parent list.
 */
public class DependLisParams extends BaseListParams {
	private int parentKey;

	public DependLisParams(String className, String fieldName, int parentKey) {
		super(className, fieldName);
		this.parentKey = parentKey;
	}
}
