/*
 * Request parameters naming one task by its taskNo, held as text and fixed at construction.
 */
package com.solrotec.sml.model.params;

public class TaskQueryDeleteParams extends BaseParamsUserNo {
    private String taskNo;

    public TaskQueryDeleteParams(String taskNo) {
        this.taskNo = taskNo;
    }
}
