package com.solrotec.sml.model.response;

/**
 * 名片: the page URL is at the top level, not under data.
 */
public class CardResponse extends BaseResponse {
	private String url;

	public String getUrl() {
		return url;
	}
}
