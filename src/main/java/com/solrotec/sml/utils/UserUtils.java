package com.solrotec.sml.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.solrotec.sml.SmlApplication;

/**
 * 用户信息存储 (SharedPreferences "user_info")
 */
public class UserUtils {

	private static final String KEY_USER_NAME = "user_name";
	private static final String KEY_USER_PWD = "user_pwd";
	private static final String KEY_REMEMBER_PWD = "remember_pwd";
	private static final String KEY_USER_NO = "user_no";
	private static final String KEY_HEAD_IMG = "head_img";
	private static final String KEY_LAWYER_NAME = "lawyer_name";
	private static final String KEY_MOBILE = "mobile";

	private static SharedPreferences getPrefs() {
		return SmlApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
	}

	private static void save(String key, String value) {
		getPrefs().edit().putString(key, value).commit();
	}

	private static String get(String key) {
		return getPrefs().getString(key, "");
	}

	public static boolean isRememberPwd() {
		return getPrefs().getBoolean(KEY_REMEMBER_PWD, false);
	}

	public static void setIsRemPwd(boolean isRemPwd) {
		getPrefs().edit().putBoolean(KEY_REMEMBER_PWD, isRemPwd).commit();
	}

	/**
	 * The last user name that logged in.
	 */
	public static String getUserName() {
		return get(KEY_USER_NAME);
	}

	public static void saveLastUserName(String userName) {
		save(KEY_USER_NAME, userName);
	}

	/**
	 * Logged in while a user number is stored.
	 */
	public static boolean isUserLogin() {
		return !StringUtils.isEmpty(getUserNo());
	}

	/**
	 * The plain password, kept for "remember password".
	 */
	public static String getUserPwd() {
		return get(KEY_USER_PWD);
	}

	public static void saveUserPwd(String pwd) {
		save(KEY_USER_PWD, pwd);
	}

	public static String getUserNo() {
		return get(KEY_USER_NO);
	}

	public static void saveUserNo(String userNo) {
		save(KEY_USER_NO, userNo);
	}

	public static String getHeadImg() {
		return get(KEY_HEAD_IMG);
	}

	public static void saveHeadImg(String headImg) {
		save(KEY_HEAD_IMG, headImg);
	}

	public static String getMobile() {
		return get(KEY_MOBILE);
	}

	public static void saveMobile(String mobile) {
		save(KEY_MOBILE, mobile);
	}

	public static String getLawyerName() {
		return get(KEY_LAWYER_NAME);
	}

	public static void saveLawyerName(String lawyerName) {
		save(KEY_LAWYER_NAME, lawyerName);
	}

	/**
	 * Clears the logged-in user's data. The last user name and the remembered password stay.
	 */
	public static void logout() {
		getPrefs().edit().remove(KEY_USER_NO).remove(KEY_HEAD_IMG).remove(KEY_LAWYER_NAME)
				.remove(KEY_MOBILE).commit();
	}
}
