/*
 * Request parameters holding one Lawyer in a public field, which is also reachable through a
 * getter and setter.
 */
package com.solrotec.sml.model.params;

public class UserUpdateParams extends BaseParamsUserNo {
	public Lawyer lawyer;

	public Lawyer getLawyer() {
		return lawyer;
	}

	public void setLawyer(Lawyer lawyer) {
		this.lawyer = lawyer;
	}
	
}
