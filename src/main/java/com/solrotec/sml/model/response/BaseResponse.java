/*
 * Base of the response types here: an int error code and an error message, both read-only. Their
 * @Expose marks take effect only in a Gson instance set to exclude unmarked fields.
 */
package com.solrotec.sml.model.response;

import com.google.gson.annotations.Expose;

/**
 * 响应数据基础实体类
 * 
 */
public class BaseResponse {
	/**
	 * 响应错误码
	 */
	@Expose
	private int err;
	/**
	 * 响应错误消息
	 */
	@Expose
	private String errMsg;

	public int getErr() {
		return err;
	}

	public String getErrMsg() {
		return errMsg;
	}

}
