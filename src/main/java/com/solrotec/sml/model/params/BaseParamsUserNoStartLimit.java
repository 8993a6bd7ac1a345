package com.solrotec.sml.model.params;

/**
 * Paging: start and limit stay null (and are left out of the JSON) until setIndex is called.
 */
public class BaseParamsUserNoStartLimit extends BaseParamsUserNo {
	private Integer start;
	private Integer limit;

	/**
	 * page is 1-based; a page holds 20 rows.
	 */
	public void setIndex(int page) {
		this.start = (page - 1) * 20;
		this.limit = 20;
	}
}
