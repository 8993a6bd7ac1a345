package com.solrotec.sml.model.database;

import java.io.Serializable;

/**
 * A new reminder; unlike Remind it has no number, which the server gives.
 */
public class AddRemind implements Serializable {
	protected String title;
	protected String content;
	private int beforeTime;
	private String remindTime;
	private int type;

	public AddRemind(String title, String content, int beforeTime, String remindTime, int type) {
		this.title = title;
		this.content = content;
		this.beforeTime = beforeTime;
		this.remindTime = remindTime;
		this.type = type;
	}
}
