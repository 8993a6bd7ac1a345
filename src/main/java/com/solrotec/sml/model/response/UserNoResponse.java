/*
 * Response whose data is a User holding one userNo string, read as getData().getUserNo().
 */
package com.solrotec.sml.model.response;

public class UserNoResponse extends BaseResponse{
	private User data;
	public User getData() {
		return data;
	}

	public class User {
		private String userNo;

		public String getUserNo() {
			return userNo;
		}
		
	}

}
