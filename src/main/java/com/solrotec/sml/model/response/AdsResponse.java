/*
 * Response whose data holds a list of entries, each carrying one image URL. Reach them as
 * getData().getList(), then call getImgUrl() on each entry.
 */
package com.solrotec.sml.model.response;

import java.util.List;

/**
 * 首页广告实体数据
 * 
 */
public class AdsResponse extends BaseResponse {

	private Data data;

	public Data getData() {
		return data;
	}

	public class Data {
		private List<ImageUrl> list;

		public List<ImageUrl> getList() {
			return list;
		}

		public class ImageUrl {
			private String imgUrl;

			public String getImgUrl() {
				return imgUrl;
			}

		}
	}

}
