/*
 * Holds the case fields used by the add and edit requests. CaseAddParams wraps a Case, and
 * CaseEdit adds the case number. Everything is fixed at construction except imgNames, which can be
 * set later.
 */
package com.solrotec.sml.model.params;

/**
 * A case to save. trialProcess, trialRole and caseNature are the JSON texts of code-list entries.
 */
public class Case {
	private String title;
	private String trialProcess;
	private String trialRole;
	private String entrust;
	private String caseNature;
	private String caseResult;
	private String imgNames;
	private String caseNum;

	public Case(String title, String trialProcess, String trialRole, String entrust,
			String caseNature, String caseResult, String caseNum) {
		// Delegates with imgNames null, so a case built without pictures has no image names until
		// setImgNames is called.
		this(title, trialProcess, trialRole, entrust, caseNature, caseResult, null, caseNum);
	}

	public Case(String title, String trialProcess, String trialRole, String entrust,
			String caseNature, String caseResult, String imgNames, String caseNum) {
		this.title = title;
		this.trialProcess = trialProcess;
		this.trialRole = trialRole;
		this.entrust = entrust;
		this.caseNature = caseNature;
		this.caseResult = caseResult;
		this.imgNames = imgNames;
		this.caseNum = caseNum;
	}

	public String getTitle() {
		return title;
	}

	public String getTrialProcess() {
		return trialProcess;
	}

	public String getTrialRole() {
		return trialRole;
	}

	public String getEntrust() {
		return entrust;
	}

	public String getCaseNature() {
		return caseNature;
	}

	public String getCaseResult() {
		return caseResult;
	}

	public String getImgNames() {
		return imgNames;
	}

	/**
	 * Lets image names be filled in after construction, for example once the pictures' names are
	 * known.
	 */
	public void setImgNames(String imgNames) {
		this.imgNames = imgNames;
	}
}
