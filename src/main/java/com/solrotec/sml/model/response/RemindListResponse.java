/*
 * Remind list response whose data holds RemindModel entries. Each entry has an int remindNo,
 * title, content, an int beforeTime, remind time and a nested key and text Type.
 */
package com.solrotec.sml.model.response;

import com.google.gson.annotations.Expose;
import com.solrotec.sml.model.database.SwipeItem;

import java.util.List;

/**
 * 提醒列表
 * 
 */
public class RemindListResponse extends BaseResponse {
	@Expose
	private Data data;

	public Data getData() {
		return data;
	}

	/**
	 * RemindModel extends SwipeItem, so each entry carries whatever SwipeItem defines alongside
	 * the remind fields.
	 */
	public class RemindModel extends SwipeItem {
		@Expose
		private int remindNo;
		@Expose
		private String title;
		@Expose
		private String content;
		/**
		 * A primitive int here, defaulting to 0 when absent, unlike the CommMap of the same name
		 * in RemindDetailsResponse.
		 */
		@Expose
		private int beforeTime;
		@Expose
		private String remindTime;
		@Expose
		private Type type;

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}

		public int getBeforeTime() {
			return beforeTime;
		}

		public String getRemindTime() {
			return remindTime;
		}

		public Type getType() {
			return type;
		}

		public int getRemindNo() {
			return remindNo;
		}

		/**
		 * Type pairs an int key with text. It is nested inside RemindModel, so each Type needs an
		 * enclosing RemindModel instance.
		 */
		public class Type {

			@Expose
			private String text;
			@Expose
			private int key;

			public int getKey() {
				return key;
			}

			public String getText() {
				return text;
			}
		}

	}

	public class Data {
		@Expose
		private List<RemindModel> list;

		public List<RemindModel> getList() {
			return list;
		}

	}
}
