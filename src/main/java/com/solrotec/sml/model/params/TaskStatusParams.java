/*
 * Request parameters pairing an int taskNo with an int status. Both are fixed at construction and
 * have no getters.
 */
package com.solrotec.sml.model.params;

public class TaskStatusParams extends BaseParamsUserNo {
    public TaskStatusParams(int taskNo, int status) {
        this.taskNo = taskNo;
        this.status = status;
    }

    private int taskNo;
    private int status;
}
