package com.solrotec.sml.model.params;

import com.solrotec.sml.model.database.AddRemind;

/**
 * Sends a new reminder, which has no number yet: {"remind": …}.
 */
public class AddRemindParams extends BaseParamsUserNo {
	private AddRemind remind;

	public void setRemind(AddRemind remind) {
		this.remind = remind;
	}
}
