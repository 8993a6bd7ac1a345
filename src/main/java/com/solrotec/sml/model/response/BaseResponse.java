package com.solrotec.sml.model.response;

/**
 * 响应数据基础实体类
 * 
 */
public class BaseResponse {
	/**
	 * 响应错误码
	 */
	private int err;
	/**
	 * 响应错误消息
	 */
	private String errMsg;

	/**
	 * err and errMsg have no setters and are filled only by reflection-based parsing.
	 */
	public int getErr() {
		return err;
	}

	public String getErrMsg() {
		return errMsg;
	}

}
