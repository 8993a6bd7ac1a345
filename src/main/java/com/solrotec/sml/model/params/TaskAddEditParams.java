/*
 * Request parameters carrying one Task, which has a title, a remark and an optional taskNo. The
 * task field is public, so it can be reached directly as well as through its getter and setter.
 */
package com.solrotec.sml.model.params;

public class TaskAddEditParams extends BaseParamsUserNo {
    public Task task;

    public Task getTask() {
        return task;
    }

    public void setTask(Task task) {
        this.task = task;
    }

    /**
     * Task is a non-static inner class, so each one must be created through an existing instance,
     * as in params.new Task(title, remark). Each Task keeps a reference to that enclosing
     * instance.
     */
    public class Task {
        private String title;
        private String remark;
        private String taskNo;

        /**
         * Leaves taskNo null; use the three-argument constructor when a task number is known.
         */
        public Task(String title, String remark) {
            this.title = title;
            this.remark = remark;
        }

        public Task(String title, String remark, String taskNo) {
            this.title = title;
            this.remark = remark;
            this.taskNo = taskNo;
        }

        public String getTitle() {
            return title;
        }

        public String getRemark() {
            return remark;
        }

        public String getTaskNo() {
            return taskNo;
        }
        
        
    }
}
