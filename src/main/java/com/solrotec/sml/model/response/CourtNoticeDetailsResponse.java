package com.solrotec.sml.model.response;

import java.io.Serializable;

/**
 * 开庭通知详情. Data is passed in an Intent, so it and this enclosing response are Serializable.
 */
public class CourtNoticeDetailsResponse extends BaseResponse implements
		Serializable {

	private Data data;

	public Data getData() {
		return data;
	}

	public class Data implements Serializable {
		private int courtNoticeNo;
		private String title;
		private CommMap event;
		private CommMap type;
		private String location;
		private String remark;
		private String sender;
		private String addressee;
		/**
		 * "date time", split on the space by the edit screen.
		 */
		private String noticeTime;

		public int getCourtNoticeNo() {
			return courtNoticeNo;
		}

		public String getTitle() {
			return title;
		}

		public CommMap getEvent() {
			return event;
		}

		public CommMap getType() {
			return type;
		}

		public String getLocation() {
			return location;
		}

		public String getRemark() {
			return remark;
		}

		public String getSender() {
			return sender;
		}

		public String getAddressee() {
			return addressee;
		}

		public String getNoticeTime() {
			return noticeTime;
		}
	}
}
