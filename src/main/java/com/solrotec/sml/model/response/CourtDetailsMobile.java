/*
 * Maps a reply that carries a court's phone number at data.mobile.
 */
package com.solrotec.sml.model.response;

/**
 * 法庭电话
 */
public class CourtDetailsMobile extends BaseResponse {

	private Data data;

	public Data getData() {
		return data;
	}

	public class Data {
		private String mobile;

		public String getMobile() {
			return mobile;
		}
	}
}
