/*
 * Maps a tender-details reply whose title, creation time and content sit inside data. Read them
 * through getData, which is null when the reply has no data.
 */
package com.solrotec.sml.model.response;

/**
 * 招标详情
 */
public class BidsDetailsResponse extends BaseResponse {

	private Data data;

	public Data getData() {
		return data;
	}

	public class Data {
		private String title;
		private String createTime;
		private String content;

		public String getTitle() {
			return title;
		}

		public String getCreateTime() {
			return createTime;
		}

		public String getContent() {
			return content;
		}
	}
}
