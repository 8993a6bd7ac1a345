/*
 * Asks for one case process by its number, with the user number.
 */
package com.solrotec.sml.model.params;

public class CaseProcessQueryParams extends BaseParamsUserNo {
	private int caseProcessNo;

	public CaseProcessQueryParams(int caseProcessNo) {
		this.caseProcessNo = caseProcessNo;
	}
}
