/*
 * Asks for one news item by newsNo, with the user number.
 */
package com.solrotec.sml.model.params;

public class LawNewsQueryParams extends BaseParamsUserNo {
	private int newsNo;

	public LawNewsQueryParams(int newsNo) {
		this.newsNo = newsNo;
	}
}
