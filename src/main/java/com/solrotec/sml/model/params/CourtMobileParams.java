/*
 * Names a court hall by number; the number is set after construction.
 */
package com.solrotec.sml.model.params;

public class CourtMobileParams extends BaseParamsUserNo {
	private int courtHallNo;

	public void setCourtHallNo(int courtHallNo) {
		this.courtHallNo = courtHallNo;
	}
}
