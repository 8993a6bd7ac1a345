/*
 * Profile response whose data carries eleven read-only text fields. They are the lawyer's name,
 * email, sex, mobile, office phone, firm, address, work years, work number, head image and
 * location.
 */
package com.solrotec.sml.model.response;

public class MineInfoResponse extends BaseResponse {
	private Data data;

	public Data getData() {
		return data;
	}

	public class Data {
		private String lawyerName;
		private String email;
		private String sex;
		private String mobile;
		private String officePhone;
		private String firmName;
		private String address;
		/**
		 * Work years are held as text, not a number, so arithmetic on them needs parsing first.
		 */
		private String workYear;
		private String workNo;
		private String headImg;
		private String location;
		/**
		 * Office phone is separate from mobile; each has its own getter.
		 */
		public String getOfficePhone() {
			return officePhone;
		}
		public String getLocation() {
			return location;
		}
		public String getLawyerName() {
			return lawyerName;
		}
		public String getMobile() {
			return mobile;
		}
		
		public String getSex() {
			return sex;
		}
		public String getWorkYear() {
			return workYear;
		}
		public String getFirmName() {
			return firmName;
		}
		public String getHeadImg() {
			return headImg;
		}
		public String getWorkNo() {
			return workNo;
		}
		
		public String getEmail() {
			return email;
		}
		public String getAddress() {
			return address;
		}

	}
}
