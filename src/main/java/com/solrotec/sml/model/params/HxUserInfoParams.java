/*
 * Asks for user info for an array of emJids, with the user number.
 */
package com.solrotec.sml.model.params;

public class HxUserInfoParams extends BaseParamsUserNo {
	private String[] emJids;

	public HxUserInfoParams(String[] emJids) {
		this.emJids = emJids;
	}
}
