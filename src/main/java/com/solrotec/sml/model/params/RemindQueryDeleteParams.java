/*
 * Carries a remindNo and a user number, which UserUtils supplies when the object is created.
 */
package com.solrotec.sml.model.params;

import com.solrotec.sml.utils.UserUtils;

public class RemindQueryDeleteParams extends BaseParams {
	/**
	 * Field initializers run before the constructor body, so the user number is read once, when
	 * the object is built.
	 */
	private String userNo=UserUtils.getUserNo();
	private String remindNo;
	public RemindQueryDeleteParams(String remindNo){
		this.remindNo=remindNo;
	}
}
