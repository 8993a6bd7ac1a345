/*
 * Device helpers that take a Context or read global state: dp to px, the version name, hiding the
 * soft keyboard and checking external storage.
 */
package com.solrotec.sml.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 设备工具类
 */
public class DeviceUtils {

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel; for example, 33dp at density 1.5
		// gives 49.5 + 0.5 = 50.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * The app's versionName, or "" when the package cannot be read.
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			DebugLog.e(e.toString());
			return "";
		}
	}

	public static void hidenSoftKeyBoard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static boolean isSdCardAvailable() {
		// Only MEDIA_MOUNTED counts, so storage mounted read-only returns false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
