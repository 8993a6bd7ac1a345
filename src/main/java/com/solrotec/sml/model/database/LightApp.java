package com.solrotec.sml.model.database;

import org.litepal.crud.DataSupport;

/**
 * An entry of the home grid, stored with LitePal and ordered by time.
 */
public class LightApp extends DataSupport {
	private int resId;
	private long time;
	private String name;

	public LightApp() {
	}

	public LightApp(int resId, long time, String name) {
		this.resId = resId;
		this.time = time;
		this.name = name;
	}

	public LightApp(int resId, String name) {
		this.resId = resId;
		this.name = name;
	}

	public int getResId() {
		return resId;
	}

	public String getName() {
		return name;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
