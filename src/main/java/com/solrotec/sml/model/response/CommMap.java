package com.solrotec.sml.model.response;

import java.io.Serializable;

/**
 * A code-list entry: an int key and its text. Equality looks only at the key.
 */
public class CommMap implements Serializable {
	private int key;
	private String text;

	public CommMap(int key, String text) {
		this.key = key;
		this.text = text;
	}

	public int getKey() {
		return key;
	}

	public String getText() {
		return text;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CommMap && ((CommMap) o).key == key;
	}

	@Override
	public int hashCode() {
		return key;
	}
}
