package com.solrotec.sml.model.params;

import java.util.ArrayList;
import java.util.List;

/**
 * Several profile fields in one edit: each setKey adds a key and each setValue the value of the key
 * added in the same turn, e.g. {"keys":["location","address"],"values":["…","…"]}.
 */
public class AddressLawyer extends Lawyer {
	private List<String> keys = new ArrayList<String>();
	private List<String> values = new ArrayList<String>();

	@Override
	public void setKey(String key) {
		keys.add(key);
	}

	@Override
	public void setValue(String value) {
		values.add(value);
	}
}
