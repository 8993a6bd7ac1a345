package com.solrotec.sml.model.response;

/**
 * 文章短链接 (sapp.news.short.url): the link is data.url.
 */
public class ShortUrlResponse extends BaseResponse {
	private Data data;

	public Data getData() {
		return data;
	}

	public class Data {
		private String url;

		public String getUrl() {
			return url;
		}
	}
}
