/*
 * Response whose data is a Message with an SMS message id and a creation date, both held as text
 * and read through getters only.
 */
package com.solrotec.sml.model.response;

public class CodeResponse extends BaseResponse{

	private Message data;

	public Message getData() {
		return data;
	}
	
	
	public class Message{
		private String smsMessageId;
		private String dateCreated;
		public String getSmsMessageId() {
			return smsMessageId;
		}
		
		public String getDateCreated() {
			return dateCreated;
		}
	}

	
	
}
