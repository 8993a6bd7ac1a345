package com.solrotec.sml.model.params;

/**
 * {"user": …} like SetPwdParams; the user is given through setUser.
 */
public class RegisterLawerParams extends SetPwdParams {
	public RegisterLawerParams() {
		super(null);
	}
}
