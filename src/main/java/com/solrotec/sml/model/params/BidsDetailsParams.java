/*
 * Asks for one tender's details by number, with the user number.
 */
package com.solrotec.sml.model.params;

public class BidsDetailsParams extends BaseParamsUserNo {
	private int tenderNo;

	public BidsDetailsParams(int tenderNo) {
		this.tenderNo = tenderNo;
	}
}
