/*
 * Key-word search over cooperation posts, with CourtSearchParams' paging and conditions.
 */
package com.solrotec.sml.model.params;

public class CooperSearchParams extends CourtSearchParams {
	public CooperSearchParams(String keyWord) {
		super(keyWord);
	}
}
