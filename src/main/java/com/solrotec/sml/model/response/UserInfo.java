package com.solrotec.sml.model.response;

public class UserInfo extends BaseResponse {

	private Data data;

	public Data getData() {
		return data;
	}

	public class Data {
		/**
		 * Held as an int, so values above 2147483647 do not fit.
		 */
		private int mobile;
		private String lawyerName;
		public String getLawyerName() {
			return lawyerName;
		}
		
		public int getMobile() {
			return mobile;
		}
		
	}
}
