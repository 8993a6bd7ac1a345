/*
 * Detail response for one square entry. Its data carries a phone, title, image URL, content and
 * int squareNo, and four CommMap fields: status, province, city and type. It also has a role
 * CommMap and a nested Lawyer profile.
 */
package com.solrotec.sml.model.response;

import java.io.Serializable;

public class CooperDetailsResponse extends BaseResponse implements
		Serializable {

	private Data data;
	
	public Data getData() {
		return data;
	}
	
	/**
	 * As a non-static inner class, Data keeps a reference to its enclosing response. Serializing
	 * Data therefore writes that response too, which is itself Serializable, and every CommMap
	 * field must be serializable as well.
	 */
	public class Data implements Serializable {

		private String phone;
		private String title;
		private int squareNo;
		private CommMap status;
		private String imgUrl;
		private CommMap province;
		private CommMap city;
		private CommMap type;
		private CommMap role;
		private String content;
		/**
		 * Refers to the nested Lawyer class declared below in this response, not to any other
		 * Lawyer type.
		 */
		private Lawyer lawyer;
		public String getPhone() {
			return phone;
		}
		public String getTitle() {
			return title;
		}
		public String getImgUrl() {
			return imgUrl;
		}
		public CommMap getProvince() {
			return province;
		}
		public CommMap getCity() {
			return city;
		}
		public CommMap getType() {
			return type;
		}
		public String getContent() {
			return content;
		}
		public int getSquareNo() {
			return squareNo;
		}
		public CommMap getStatus() {
			return status;
		}
		public Lawyer getLawyer() {
			return lawyer;
		}
		public CommMap getRole() {
			return role;
		}
		/**
		 * Role is the only field of Data with a setter; the rest are read-only.
		 */
		public void setRole(CommMap role) {
			this.role = role;
		}

	
	}
	/**
	 * Lawyer profile carried inside the details: name, mobile, sex, head image, address and work
	 * years, all as read-only text.
	 */
	public class Lawyer implements Serializable{
		private String lawyerName;
		private String mobile;
		private String sex;
		private String headImg;
		private String address;
		/**
		 * Work years are held as text, so any numeric use requires parsing by the caller.
		 */
		private String workYear;
		public String getLawyerName() {
			return lawyerName;
		}
		public String getMobile() {
			return mobile;
		}
		public String getSex() {
			return sex;
		}
		
		public String getHeadImg() {
			return headImg;
		}
		
		public String getAddress() {
			return address;
		}
		public String getWorkYear() {
			return workYear;
		}
	}

}
