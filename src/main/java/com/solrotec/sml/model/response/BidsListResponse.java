/*
 * Response whose data holds a list of Tender entries, each with a title, a creation time and a
 * validity label held as text, plus an int tenderNo.
 */
package com.solrotec.sml.model.response;

import java.util.List;

public class BidsListResponse extends BaseResponse {

	private Data data;

	public Data getData() {
		return data;
	}

	public class Data {
		private List<Tender> list;

		public List<Tender> getList() {
			return list;
		}
	}

	/**
	 * Tender sits at the top level of the response, beside Data rather than inside it, and Data's
	 * list holds these entries. Like any non-static inner class, each instance needs an enclosing
	 * response.
	 */
	public class Tender {

		private String title;
		private String createTime;
		/**
		 * A primitive int, so it reads as 0 whenever it is never set.
		 */
		private int tenderNo;
		private String validStr;

		public String getTitle() {
			return title;
		}

		public String getCreateTime() {
			return createTime;
		}

		public int getTenderNo() {
			return tenderNo;
		}

		public String getValidStr() {
			return validStr;
		}
	}

}
