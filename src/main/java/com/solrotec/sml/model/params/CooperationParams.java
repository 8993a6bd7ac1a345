package com.solrotec.sml.model.params;

/**
 * Paged cooperation list; its conditions are wrapped in a Conds object.
 */
public class CooperationParams extends BaseParamsUserNoStartLimit {
	private Conds conds;

	public void setConds(Conds conds) {
		this.conds = conds;
	}
}
