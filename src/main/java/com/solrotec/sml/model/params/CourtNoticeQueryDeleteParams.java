/*
 * Names one court notice by its courtNoticeNo, with the user number.
 */
package com.solrotec.sml.model.params;

public class CourtNoticeQueryDeleteParams extends BaseParamsUserNo {
	private int courtNoticeNo;

	public CourtNoticeQueryDeleteParams(int courtNoticeNo) {
		this.courtNoticeNo = courtNoticeNo;
	}
}
