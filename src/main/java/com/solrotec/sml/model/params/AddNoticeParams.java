/*
 * Pairs the user number with one court notice under courtNotice.
 */
package com.solrotec.sml.model.params;

public class AddNoticeParams extends BaseParamsUserNo {
	private AddNotice courtNotice;

	public void setCourtNotice(AddNotice courtNotice) {
		this.courtNotice = courtNotice;
	}
}
