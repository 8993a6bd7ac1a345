/*
 * Response for the user's own published cooperation entries. Its data holds MyCooper entries, each
 * with a title, publish time, int squareNo, one image-URL string and a status CommMap.
 */
package com.solrotec.sml.model.response;

import java.util.List;

/**
 * 我的合作(发布的)
 * 
 */
public class MyCooperResponse extends BaseResponse {

	private Data data;

	public Data getData() {
		return data;
	}

	public class Data {
		private List<MyCooper> list;

		public List<MyCooper> getList() {
			return list;
		}
	}

	/**
	 * Has the fields of CooperListResponse.Cooper without lawyerName, mobile or role, and no
	 * setters at all.
	 */
	public class MyCooper {

		private String title;
		private String publishTime;
		private int squareNo;
		private String imgUrls;
		private CommMap status;

		public String getTitle() {
			return title;
		}

		public String getPublishTime() {
			return publishTime;
		}

		public CommMap getStatus() {
			return status;
		}

		public String getImgUrls() {
			return imgUrls;
		}

		public int getSquareNo() {
			return squareNo;
		}

	}
}
