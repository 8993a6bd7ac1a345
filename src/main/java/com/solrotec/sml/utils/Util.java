package com.solrotec.sml.utils;

import android.text.TextUtils;

public class Util {

	public static boolean isNull(String str) {
		return TextUtils.isEmpty(str);
	}
}
