/*
 * Key-word search over case processes, with the paging and conditions of CourtSearchParams.
 */
package com.solrotec.sml.model.params;

public class CaseProcessSearchParams extends CourtSearchParams {
	public CaseProcessSearchParams(String keyWord) {
		super(keyWord);
	}
}
