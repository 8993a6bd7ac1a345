/*
 * Court detail response. Its data carries an int courtNo, a name, a county CommMap, address, image
 * URL, present text and mobile, plus a list of Hall entries.
 */
package com.solrotec.sml.model.response;

import java.util.List;

/**
 * 法庭详情
 * 
 */
public class CourtDetailsResponse extends BaseResponse {

	private Data data;

	public Data getData() {
		return data;
	}

	public class Data {
		private int courtNo;
		private String name;
		private CommMap county;
		private String address;
		private String imgUrl;
		private String present;
		private String mobile;
		/**
		 * Each Hall pairs an int courtHallNo with a name. The list is returned as held, with no
		 * copy.
		 */
		private List<Hall> courtHall;
		public int getCourtNo() {
			return courtNo;
		}
		public String getName() {
			return name;
		}
		
		public String getPresent() {
			return present;
		}
		public String getImgUrl() {
			return imgUrl;
		}
		
		public CommMap getCounty() {
			return county;
		}
		
		public String getAddress() {
			return address;
		}
		
		public String getMobile() {
			return mobile;
		}
		
		public List<Hall> getCourtHall() {
			return courtHall;
		}
	}
	/**
	 * Hall sits at the top level of the response beside Data, so creating one needs an enclosing
	 * response instance.
	 */
	public class Hall {
		private int courtHallNo;
		private String name;
		public int getCourtHallNo() {
			return courtHallNo;
		}
		public String getName() {
			return name;
		}
		
		
	}
}
