/*
 * Case detail response whose data carries a title, an image-URL string and a case number. It also
 * holds the case result and entrust text, three CommMap fields (caseNature, trialRole,
 * trialProcess) and an int casemanNo.
 */
package com.solrotec.sml.model.response;

import java.io.Serializable;

/**
 * 
 * 案例详情
 * 
 */
public class CaseManDetailsResponse extends BaseResponse {

	private Data data;

	public Data getData() {
		return data;
	}

	/**
	 * This Data is static, so it can be created and serialized without an enclosing response.
	 * Serializing it also requires the three CommMap fields to be serializable, or Java
	 * serialization throws NotSerializableException.
	 */
	public static class Data implements Serializable {
		private String title;
		private String imgUrls;
		private CommMap caseNature;
		private String caseNum;
		public String getCaseNum() {
			return caseNum;
		}

		public CommMap getTrialRole() {
			return trialRole;
		}

		/**
		 * Only trialRole, trialProcess and caseNum have setters. The other fields can be read but
		 * not changed through this class.
		 */
		public void setTrialRole(CommMap trialRole) {
			this.trialRole = trialRole;
		}

		public CommMap getTrialProcess() {
			return trialProcess;
		}

		public void setTrialProcess(CommMap trialProcess) {
			this.trialProcess = trialProcess;
		}

		public void setCaseNum(String caseNum) {
			this.caseNum = caseNum;
		}

		/**
		 * Fields are declared after some accessors; declaration order within the class has no
		 * effect on how they are read or set.
		 */
		private String caseResult;
		private CommMap trialRole;
		private CommMap trialProcess;
		private int casemanNo;
		private String entrust;

		public String getTitle() {
			return title;
		}

		public String getEntrust() {
			return entrust;
		}

		public CommMap getCaseNature() {
			return caseNature;
		}

		public String getCaseResult() {
			return caseResult;
		}

		public String getImgUrls() {
			return imgUrls;
		}

		public int getCasemanNo() {
			return casemanNo;
		}

	}

}
