/*
 * Wraps one Remind entity as request parameters, read and replaced through a getter and setter.
 */
package com.solrotec.sml.model.params;

import com.solrotec.sml.model.database.Remind;

public class RemindParams extends BaseParamsUserNoStartLimit {
	private Remind remind;

	public Remind getRemind() {
		return remind;
	}

	public void setRemind(Remind remind) {
		this.remind = remind;
	}
}
