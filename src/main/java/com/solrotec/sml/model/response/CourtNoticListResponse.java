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
	 * Carries only a title and an int courtNoticeNo. A missing number reads as 0.
	 */
	public class CourtNotic {

		private String title;
		private int courtNoticeNo;
		public String getTitle() {
			return title;
		}

		

		public int getCourtNoticeNo() {
			return courtNoticeNo;
		}
		
		
	}
}
