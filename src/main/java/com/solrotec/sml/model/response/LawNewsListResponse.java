/*
 * Maps a news-list reply in which data holds list. Each LawNews gives a number, title, image URL,
 * tag name and creation time. Both holders are inner classes of the response.
 */
package com.solrotec.sml.model.response;

import java.util.List;

/**
 * 法律资讯列表
 */
public class LawNewsListResponse extends BaseResponse {

	private Data data;

	public Data getData() {
		return data;
	}

	public class Data {
		private List<LawNews> list;

		public List<LawNews> getList() {
			return list;
		}
	}

	public class LawNews {
		private int newsNo;
		private String title;
		private String imgUrl;
		private String tagName;
		private String createTime;

		public int getNewsNo() {
			return newsNo;
		}

		public String getTitle() {
			return title;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public String getTagName() {
			return tagName;
		}

		public String getCreateTime() {
			return createTime;
		}
	}
}
