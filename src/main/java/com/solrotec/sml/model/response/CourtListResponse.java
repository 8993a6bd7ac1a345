/*
 * Court list response whose data holds Court entries, each with an int courtNo, a name, a county
 * CommMap and an image URL, all read-only.
 */
package com.solrotec.sml.model.response;

import java.util.List;

/**
 * 法庭列表
 * 
 */
public class CourtListResponse extends BaseResponse {

	private Data data;

	public Data getData() {
		return data;
	}

	public class Data {
		private List<Court> list;

		public List<Court> getList() {
			return list;
		}
	}

	public class Court {
		/**
		 * A primitive int, so a missing value reads as 0 rather than null.
		 */
		private int courtNo;
		private String name;
		private CommMap county;
		private String imgUrl;
		public int getCourtNo() {
			return courtNo;
		}
		public String getName() {
			return name;
		}
		
		public String getImgUrl() {
			return imgUrl;
		}
		
		public CommMap getCounty() {
			return county;
		}
		
		
	}
}
