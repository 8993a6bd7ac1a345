package com.solrotec.sml.model.params;

/**
 * An existing notice, named by its number.
 */
public class EditNotice extends AddNotice {
	private int courtNoticeNo;

	public void setCourtNoticeNo(int courtNoticeNo) {
		this.courtNoticeNo = courtNoticeNo;
	}
}
