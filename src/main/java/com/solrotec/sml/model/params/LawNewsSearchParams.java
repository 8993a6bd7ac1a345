/*
 * Key-word search over news, with CourtSearchParams' paging and conditions.
 */
package com.solrotec.sml.model.params;

public class LawNewsSearchParams extends CourtSearchParams {
	public LawNewsSearchParams(String keyWord) {
		super(keyWord);
	}
}
