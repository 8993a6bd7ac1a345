/*
 * Sends a CooperationEdit under the same square field that adding a post uses.
 */
package com.solrotec.sml.model.params;

public class CooperEditParams extends CooperationAddParams {
	public CooperEditParams(CooperationEdit square) {
		super(square);
	}
}
