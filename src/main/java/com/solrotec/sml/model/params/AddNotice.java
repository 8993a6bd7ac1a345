package com.solrotec.sml.model.params;

/**
 * A court notice to add. event and type are the keys of their code lists; noticeTime is
 * "yyyy-MM-dd HH:mm:ss".
 */
public class AddNotice {
	private int event;
	private int type;
	private String location;
	private String remark;
	private String sender;
	private String title;
	private String addressee;
	private String noticeTime;

	public void setEvent(int event) {
		this.event = event;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setAddressee(String addressee) {
		this.addressee = addressee;
	}

	public void setNoticeTime(String noticeTime) {
		this.noticeTime = noticeTime;
	}
}
