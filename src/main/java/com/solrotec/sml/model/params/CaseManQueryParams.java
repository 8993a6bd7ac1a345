/*
 * Asks for one case by its casemanNo, with the user number.
 */
package com.solrotec.sml.model.params;

public class CaseManQueryParams extends BaseParamsUserNo {
	private int casemanNo;

	public CaseManQueryParams(int casemanNo) {
		this.casemanNo = casemanNo;
	}
}
