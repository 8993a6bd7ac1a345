/*
 * Response for a chat search. Its data holds a list of ChatUser entries, each with a head image, a
 * login name, a mobile, an organisation name and a user name, all as read-only text.
 */
package com.solrotec.sml.model.response;

import java.util.List;

public class ChatSearchResponse extends BaseResponse {

	private Data data;

	public Data getData() {
		return data;
	}

	public class Data {
		private List<ChatUser> list;

		public List<ChatUser> getList() {
			return list;
		}
	}

	/**
	 * Shaped like ChatUserResponse.ChatUser, yet a distinct type, so entries from one response
	 * can't be stored in the other's list.
	 */
	public class ChatUser {
		private String headImg;
		private String loginName;
		private String mobile;
		private String orgName;
		private String userName;

		public String getLoginName() {
			return loginName;
		}

		public String getUserName() {
			return userName;
		}

		public String getMobile() {
			return mobile;
		}

		public String getHeadImg() {
			return headImg;
		}

		public String getOrgName() {
			return orgName;
		}

	}

}
