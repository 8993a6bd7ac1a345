/*
 * Pairs the mobile number inherited from RegisterCodeParams with a validateNo; both have getters.
 */
package com.solrotec.sml.model.params;

public class CheckCodeParams extends RegisterCodeParams {
	private String validateNo;

	public CheckCodeParams(String mobile, String validateNo) {
		super(mobile);
		this.validateNo = validateNo;
	}

	public String getValidateNo() {
		return validateNo;
	}
}
