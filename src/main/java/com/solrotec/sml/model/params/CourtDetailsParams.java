/*
 * Asks for one court's details by courtNo, with the user number.
 */
package com.solrotec.sml.model.params;

public class CourtDetailsParams extends BaseParamsUserNo {
	private int courtNo;

	public CourtDetailsParams(int courtNo) {
		this.courtNo = courtNo;
	}
}
