/*
 * Request parameters for a remind list. They add two lists to what BaseParamsUserNoStartLimit
 * carries: CommCond conditions and CommOrders orders, each with a getter and setter.
 */
package com.solrotec.sml.model.params;

import java.util.List;

public class RemindListParams extends BaseParamsUserNoStartLimit {
	private List<CommCond> conds;
	private List<CommOrders> orders;
	public List<CommCond> getConds() {
		return conds;
	}
	public void setConds(List<CommCond> conds) {
		this.conds = conds;
	}
	public List<CommOrders> getOrders() {
		return orders;
	}
	public void setOrders(List<CommOrders> orders) {
		this.orders = orders;
	}
}
