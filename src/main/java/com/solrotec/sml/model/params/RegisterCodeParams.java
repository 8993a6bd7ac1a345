/*
 * Carries only a mobile number; it extends BaseParams, so it has no user number.
 */
package com.solrotec.sml.model.params;

public class RegisterCodeParams extends BaseParams {
	private String mobile;

	public RegisterCodeParams(String mobile) {
		this.mobile = mobile;
	}

	public String getMobile() {
		return mobile;
	}
}
