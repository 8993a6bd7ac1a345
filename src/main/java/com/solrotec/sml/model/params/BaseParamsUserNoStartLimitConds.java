/*
 * A paged request that also carries a list of CommCond filters, sent as conds.
 */
package com.solrotec.sml.model.params;

import java.util.List;

public class BaseParamsUserNoStartLimitConds extends BaseParamsUserNoStartLimit {
	private List<CommCond> conds;

	public void setConds(List<CommCond> conds) {
		this.conds = conds;
	}
}
