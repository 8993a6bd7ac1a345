/*
 * Response whose list of CommMap entries sits directly on the response, not under a data field as
 * in the other responses.
 */
package com.solrotec.sml.model.response;

import java.util.List;

/**
 * 通用集合类
 * 
 */
public class CommListResponse extends BaseResponse {

	private List<CommMap> list;

	public List<CommMap> getList() {
		return list;
	}
	
}
