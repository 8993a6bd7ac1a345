/*
 * Task detail response whose data is a TaskDetails directly: an int id, a title, a remark and a
 * status CommMap, all read-only.
 */
package com.solrotec.sml.model.response;

import java.io.Serializable;

/**
 * 代办任务详情
 * 
 */
public class TaskDetailsResponse extends BaseResponse implements Serializable {

	private TaskDetails data;

	public TaskDetails getData() {
		return data;
	}

	public class TaskDetails implements Serializable {
		/**
		 * Named id here, while list entries in TaskListResponse call their number taskNo; both are
		 * ints.
		 */
		private int id;
		private String title;
		private String remark;
		private CommMap status;

		public int getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getRemark() {
			return remark;
		}

		public CommMap getStatus() {
			return status;
		}

	}
}
