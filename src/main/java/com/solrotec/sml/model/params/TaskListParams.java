/*
 * Request parameters holding lists of CommCond conditions and CommOrders orders. Both are set
 * through setters, and nothing in the class itself reads them.
 */
package com.solrotec.sml.model.params;

import java.util.List;

public class TaskListParams extends BaseParamsUserNoStartLimit {
    private List<CommCond> conds;
    private List<CommOrders> orders;

    public void setOrders(List<CommOrders> orders) {
        this.orders = orders;
    }

    public void setConds(List<CommCond> conds) {
        this.conds = conds;
    }

}
