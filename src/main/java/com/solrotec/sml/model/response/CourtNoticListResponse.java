package com.solrotec.sml.model.response;

import java.util.List;

/**
 * 开庭公告列表
 * 
 */
public class CourtNoticListResponse extends BaseResponse {

	private Data data;

	public Data getData() {
		return data;
	}

	public class Data {
		private List<CourtNotic> list;

		public List<CourtNotic> getList() {
			return list;
		}
	}

	/**
	 * A list row: title, time and addressee, and an int courtNoticeNo. A missing number reads as 0.
	 */
	public class CourtNotic {

		private String title;
		private int courtNoticeNo;
		private String noticeTime;
		private String addressee;
		public String getTitle() {
			return title;
		}

		public String getNoticeTime() {
			return noticeTime;
		}

		public String getAddressee() {
			return addressee;
		}

		

		public int getCourtNoticeNo() {
			return courtNoticeNo;
		}
		
		
	}
}
