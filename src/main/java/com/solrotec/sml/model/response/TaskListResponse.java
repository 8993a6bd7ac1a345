/*
 * Task list response whose data holds Task entries, each with an int taskNo, a title, a creation
 * time and a nested Status of int key and text.
 */
package com.solrotec.sml.model.response;

import java.util.List;

/**
 * 代办任务
 * 
 */
public class TaskListResponse extends BaseResponse {

	private Data data;

	public Data getData() {
		return data;
	}

	public class Data {
		private List<Task> list;

		public List<Task> getList() {
			return list;
		}

		/**
		 * Task is nested inside Data, and Status inside Task. Creating a Status therefore needs a
		 * Task, which in turn needs a Data and a response.
		 */
		public class Task {

			private int taskNo;
			private String title;
			private String createTime;
			private Status status;

			public int getTaskNo() {
				return taskNo;
			}

			public String getTitle() {
				return title;
			}

			public Status getStatus() {
				return status;
			}

			public String getCreateTime() {
				return createTime;
			}

			/**
			 * Status has an int key that defaults to 0, whereas the detail response holds status
			 * as a CommMap.
			 */
			public class Status {
				private String text;
				private int key;

				public int getKey() {
					return key;
				}

				public String getText() {
					return text;
				}
			}
		}
	}

}
