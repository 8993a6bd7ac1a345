/*
 * Holds mobile, password and validateNo, all set only by the constructor and read through getters.
 * There are no setters, so an instance can't change after it is built.
 */
package com.solrotec.sml.model.params;

public class SetPwdUser {
	private String mobile;
	private String password;
	private String validateNo;
	
	
	public SetPwdUser(String mobile, String password, String validateNo) {
		super();
		this.mobile = mobile;
		this.password = password;
		this.validateNo = validateNo;
	}
	public String getValidateNo() {
		return validateNo;
	}

	public String getMobile() {
		return mobile;
	}
	public String getPassword() {
		return password;
	}
	
    
}
