package com.solrotec.sml.model.params;

/**
 * A cooperation post to publish. type, role, province and city are the JSON texts of CommMaps.
 */
public class Cooperation {
	private String type;
	private String title;
	private String content;
	private String phone;
	private String role;
	private String province;
	private String city;
	private String imgNames;

	public Cooperation(String type, String title, String content, String phone, String role) {
		this.type = type;
		this.title = title;
		this.content = content;
		this.phone = phone;
		this.role = role;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setImgNames(String imgNames) {
		this.imgNames = imgNames;
	}
}
