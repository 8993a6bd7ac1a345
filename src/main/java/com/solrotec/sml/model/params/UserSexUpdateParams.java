/*
 * Request parameters holding one LawyerSex in a public field, set by the constructor.
 */
package com.solrotec.sml.model.params;

public class UserSexUpdateParams extends BaseParamsUserNo {
	public LawyerSex lawyer;

	public UserSexUpdateParams(LawyerSex lawyer) {
		this.lawyer = lawyer;
	}

	
}
