package com.solrotec.sml.model.database;

/**
 * A reminder as sent for an edit and as carried by the alarm Intent. beforeTime and type are the
 * keys of their code lists; remindTime is "yyyy-MM-dd HH:mm".
 */
public class Remind extends AddRemind {
	private int remindNo;

	public Remind() {
		super(null, null, 0, null, 0);
	}

	public Remind(String title, String content, int beforeTime, String remindTime, int type) {
		super(title, content, beforeTime, remindTime, type);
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
