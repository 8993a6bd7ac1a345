package com.solrotec.sml.model.params;

/**
 * An existing post, named by its number; imgUrl is the post's current image URL.
 */
public class CooperationEdit extends Cooperation {
	private int squareNo;
	private String imgUrl;

	public CooperationEdit(int squareNo, String type, String title, String content, String phone,
			String imgUrl, String role) {
		super(type, title, content, phone, role);
		this.squareNo = squareNo;
		this.imgUrl = imgUrl;
	}
}
