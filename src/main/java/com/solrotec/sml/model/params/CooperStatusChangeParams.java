package com.solrotec.sml.model.params;

public class CooperStatusChangeParams extends CooperQueryParams {
	/**
	 * The new status as the JSON text of a CommMap.
	 */
	private String status;

	public CooperStatusChangeParams(int squareNo, String status) {
		super(squareNo);
		this.status = status;
	}
}
