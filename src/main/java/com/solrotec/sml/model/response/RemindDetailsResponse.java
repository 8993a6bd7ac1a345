/*
 * Remind detail response whose data carries an int remindNo, a title, content and remind time as
 * text, plus type and beforeTime as CommMap values.
 */
package com.solrotec.sml.model.response;

import java.io.Serializable;

public class RemindDetailsResponse extends BaseResponse implements
		Serializable {

	private Data data;

	public Data getData() {
		return data;
	}

	/**
	 * As a non-static inner class, Data keeps a reference to its enclosing response, so
	 * serializing it writes that response too. Its CommMap fields must also be serializable.
	 */
	public class Data implements Serializable {
		private int remindNo;
		private String title;
		private String content;
		private CommMap type;
		/**
		 * Here beforeTime is a CommMap. In RemindListResponse entries it is a plain int, so the
		 * two shapes aren't interchangeable.
		 */
		private CommMap beforeTime;
		private String remindTime;

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}

		public CommMap getBeforeTime() {
			return beforeTime;
		}

		public String getRemindTime() {
			return remindTime;
		}

		public CommMap getType() {
			return type;
		}

		public int getRemindNo() {
			return remindNo;
		}

	}
}
