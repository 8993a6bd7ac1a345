package com.solrotec.sml.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {

	/**
	 * True when any of the values is null or empty.
	 */
	public static boolean isEmpty(String... values) {
		for (String value : values) {
			if (TextUtils.isEmpty(value)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isEmptyWithToast(String msg, String value) {
		return isEmptyWithToast(new String[] { msg }, new String[] { value });
	}

	public static boolean isEmptyWithToast(int msgRes, String value) {
		return isEmptyWithToast(msgRes, new String[] { value });
	}

	/**
	 * Shows msgs[i] for the first empty values[i]; the two arrays pair by position.
	 */
	public static boolean isEmptyWithToast(String[] msgs, String[] values) {
		for (int i = 0; i < values.length; i++) {
			if (TextUtils.isEmpty(values[i])) {
				ToastUtils.showToast(msgs[i]);
				return true;
			}
		}
		return false;
	}

	public static boolean isEmptyWithToast(int msgRes, String[] values) {
		if (isEmpty(values)) {
			ToastUtils.showToast(msgRes);
			return true;
		}
		return false;
	}

	public static boolean isEmptyToast(String... values) {
		if (isEmpty(values)) {
			ToastUtils.showToast("请将信息填写完整");
			return true;
		}
		return false;
	}

	/**
	 * 11位手机号
	 */
	public static boolean checkMobileNO(String mobile) {
		return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * 6-30位字母或数字
	 */
	public static boolean checkPwd(String pwd) {
		return pwd != null && pwd.matches("^[A-Za-z0-9]{6,30}$");
	}

	/**
	 * The first run of digits in the text ("15分钟前" gives "15"), or "" when there is none.
	 */
	public static String getNumbers(String text) {
		Matcher matcher = Pattern.compile("\\d+").matcher(text == null ? "" : text);
		return matcher.find() ? matcher.group() : "";
	}
}
