/*
 * Request parameters carrying one type string, fixed at construction and without a getter.
 */
package com.solrotec.sml.model.params;

public class ValidateDataParams extends BaseParamsUserNo {
	private String type;

	public ValidateDataParams(String type) {
		this.type = type;
	}
	
	
}
