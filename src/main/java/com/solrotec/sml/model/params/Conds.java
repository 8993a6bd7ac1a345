/*
 * Wraps a CommCond list under oneConds, the form CooperationParams sends.
 */
package com.solrotec.sml.model.params;

import java.util.List;

public class Conds {
	private List<CommCond> oneConds;

	public void setOneConds(List<CommCond> oneConds) {
		this.oneConds = oneConds;
	}
}
