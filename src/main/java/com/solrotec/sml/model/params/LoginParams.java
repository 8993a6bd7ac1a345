/*
 * The login body holds only the User; it has no user number because it extends BaseParams.
 */
package com.solrotec.sml.model.params;

public class LoginParams extends BaseParams {
	private User user;

	public LoginParams(User user) {
		this.user = user;
	}
}
