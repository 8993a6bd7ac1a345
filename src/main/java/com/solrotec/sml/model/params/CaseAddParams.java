/*
 * The request body for adding a case: the user number plus the Case, sent as caseMan.
 */
package com.solrotec.sml.model.params;

public class CaseAddParams extends BaseParamsUserNo {
	private Case caseMan;

	public CaseAddParams(Case caseMan) {
		this.caseMan = caseMan;
	}
}
