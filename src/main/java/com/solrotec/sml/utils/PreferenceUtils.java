package com.solrotec.sml.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.solrotec.sml.SmlApplication;

/**
 * 应用设置存储 (default SharedPreferences)
 */
public class PreferenceUtils {

	private static SharedPreferences.Editor mEditor;

	private static SharedPreferences getPrefs() {
		return PreferenceManager.getDefaultSharedPreferences(SmlApplication.getContext());
	}

	private static SharedPreferences.Editor getEditor() {
		if (mEditor == null) {
			mEditor = getPrefs().edit();
		}
		return mEditor;
	}

	public static String get(String key) {
		return getPrefs().getString(key, "");
	}

	public static void put(String key, boolean value) {
		getEditor().putBoolean(key, value);
		commit();
	}

	public static void commit() {
		getEditor().commit();
	}
}
