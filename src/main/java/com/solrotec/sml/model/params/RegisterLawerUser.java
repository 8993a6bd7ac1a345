package com.solrotec.sml.model.params;

/**
 * The same fields as SetPwdUser, with the password first in the constructor.
 */
public class RegisterLawerUser extends SetPwdUser {
	public RegisterLawerUser(String password, String mobile, String validateNo) {
		super(mobile, password, validateNo);
	}
}
