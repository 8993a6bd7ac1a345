/*
 * Case list response. Its data holds a list of CaseList entries, each with one image-URL string, a
 * title, a caseNature CommMap and an int casemanNo, all read-only.
 */
package com.solrotec.sml.model.response;

import java.util.List;

/**
 * 案例列表
 * 
 */
public class CaseListRespons extends BaseResponse {

	private Data data;

	public Data getData() {
		return data;
	}
	public class Data {
		private List<CaseList> list;
		public List<CaseList> getList() {
			return list;
		}
	}
	public class CaseList {
		/**
		 * All image URLs arrive as one String. Nothing in this class splits it, so that is left to
		 * the caller.
		 */
		private String imgUrls;
		private String title;
		private CommMap caseNature;
		/**
		 * A primitive int, so a missing value reads as 0 rather than null.
		 */
		private int casemanNo;

		public String getImgUrls() {
			return imgUrls;
		}

		public String getTitle() {
			return title;
		}

		public CommMap getCaseNature() {
			return caseNature;
		}

		public int getCasemanNo() {
			return casemanNo;
		}

	}

	
}
