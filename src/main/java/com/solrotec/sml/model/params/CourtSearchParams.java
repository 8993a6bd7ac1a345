package com.solrotec.sml.model.params;

/**
 * A paged list filtered by a key word. The other search params share this shape.
 */
public class CourtSearchParams extends BaseParamsUserNoStartLimitConds {
	private String keyWord;

	public CourtSearchParams(String keyWord) {
		this.keyWord = keyWord;
	}
}
