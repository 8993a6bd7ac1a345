package com.solrotec.sml.model.params;

import com.solrotec.sml.utils.UserUtils;

/**
 * Carries the logged-in user's number, read when the object is built.
 */
public class BaseParamsUserNo extends BaseParams {
	private String userNo = UserUtils.getUserNo();
}
