/*
 * Adds casemanNo to the Case fields so an edit names its stored case. The constructor takes the
 * number between imgNames and caseNum.
 */
package com.solrotec.sml.model.params;

/**
 * An existing case, named by its number.
 */
public class CaseEdit extends Case {
	private int casemanNo;

	public CaseEdit(String title, String trialProcess, String trialRole, String entrust,
			String caseNature, String caseResult, String imgNames, int casemanNo, String caseNum) {
		super(title, trialProcess, trialRole, entrust, caseNature, caseResult, imgNames, caseNum);
		this.casemanNo = casemanNo;
	}
}
