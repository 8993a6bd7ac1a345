package com.solrotec.sml.model.params;

/**
 * Asks for the code list of one field of one server entity, e.g. ("Remind", "type").
 */
public class BaseListParams extends BaseParams {
	private String className;
	private String fieldName;

	public BaseListParams(String className, String fieldName) {
		this.className = className;
		this.fieldName = fieldName;
	}
}
