package com.solrotec.sml.model.response;

public class UserInfo extends BaseResponse {

	private Data data;

	public Data getData() {
		return data;
	}

	public class Data {
		/**
		 * Held as text, as in the other responses, so an eleven-digit mobile number fits.
		 */
		private String mobile;
		private String lawyerName;
		public String getLawyerName() {
			return lawyerName;
		}
		
		public String getMobile() {
			return mobile;
		}
		
	}
}
