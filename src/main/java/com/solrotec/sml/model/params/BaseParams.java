package com.solrotec.sml.model.params;

/**
 * Base of every request entity. Holds only the signature, which NetManger sets after signing.
 */
public class BaseParams {
	private String sign;

	public void setSign(String sign) {
		this.sign = sign;
	}
}
