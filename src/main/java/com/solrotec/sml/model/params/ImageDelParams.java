/*
 * Sends one image URL together with the user number.
 */
package com.solrotec.sml.model.params;

public class ImageDelParams extends BaseParamsUserNo {
	private String imgUrl;

	public ImageDelParams(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
