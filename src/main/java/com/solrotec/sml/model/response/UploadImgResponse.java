/*
 * Response whose data holds the image URL returned for an upload, read through
 * getData().getImgUrl().
 */
package com.solrotec.sml.model.response;

public class UploadImgResponse extends BaseResponse{

	private Data data;
	
	public Data getData() {
		return data;
	}

	public class Data {
		private String imgUrl;
		public String getImgUrl() {
			return imgUrl;
		}
		
	}
}
