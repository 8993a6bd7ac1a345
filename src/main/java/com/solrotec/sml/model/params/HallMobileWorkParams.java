package com.solrotec.sml.model.params;

/**
 * Reports whether a hall's mobile number works: type 0 useful, 1 invalid.
 */
public class HallMobileWorkParams extends CourtMobileParams {
	private int type;

	public HallMobileWorkParams(int courtHallNo, int type) {
		setCourtHallNo(courtHallNo);
		this.type = type;
	}
}
