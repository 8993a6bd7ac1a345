package com.solrotec.sml.utils;

import android.util.Log;

import com.solrotec.sml.BuildConfig;

/**
 * 日志工具类: d and i print only in debug builds, e always prints.
 */
public class DebugLog {

	private static final String TAG = "sml";

	public static void d(String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(TAG, String.valueOf(msg));
		}
	}

	public static void i(String msg) {
		if (BuildConfig.DEBUG) {
			Log.i(TAG, String.valueOf(msg));
		}
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
