/*
 * Asks for one cooperation post by squareNo, with the user number.
 */
package com.solrotec.sml.model.params;

public class CooperQueryParams extends BaseParamsUserNo {
	private int squareNo;

	public CooperQueryParams(int squareNo) {
		this.squareNo = squareNo;
	}
}
