package com.solrotec.sml.model.database;

import java.io.Serializable;

/**
 * A reminder as sent for an edit and as carried by the alarm Intent. beforeTime and type are the
 * keys of their code lists; remindTime is "yyyy-MM-dd HH:mm".
 */
public class Remind implements Serializable {
	private int remindNo;
	private String title;
	private String content;
	private int beforeTime;
	private String remindTime;
	private int type;

	public Remind() {
	}

	public Remind(String title, String content, int beforeTime, String remindTime, int type) {
		this.title = title;
		this.content = content;
		this.beforeTime = beforeTime;
		this.remindTime = remindTime;
		this.type = type;
	}

	public int getRemindNo() {
		return remindNo;
	}

	public void setRemindNo(int remindNo) {
		this.remindNo = remindNo;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
