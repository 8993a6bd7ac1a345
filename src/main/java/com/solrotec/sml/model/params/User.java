/*
 * Login credentials, the user name and password, sent inside LoginParams.
 */
package com.solrotec.sml.model.params;

public class User {
	private String userName;
	private String password;

	public User(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}
}
