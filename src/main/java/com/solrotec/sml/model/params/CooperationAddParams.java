/*
 * The request body for publishing a Cooperation post as square, with the user number.
 */
package com.solrotec.sml.model.params;

public class CooperationAddParams extends BaseParamsUserNo {
	private Cooperation square;

	public CooperationAddParams(Cooperation square) {
		this.square = square;
	}
}
