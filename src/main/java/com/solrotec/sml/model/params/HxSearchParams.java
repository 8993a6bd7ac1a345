/*
 * Key-word search with the same paging and conditions as CourtSearchParams.
 */
package com.solrotec.sml.model.params;

public class HxSearchParams extends CourtSearchParams {
	public HxSearchParams(String keyWord) {
		super(keyWord);
	}
}
