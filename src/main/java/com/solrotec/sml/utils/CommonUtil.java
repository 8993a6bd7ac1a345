package com.solrotec.sml.utils;

import com.solrotec.sml.SmlApplication;

/**
 * 通用工具类 (no Context needed)
 */
public class CommonUtil {

	/**
	 * dp to px with the screen density, e.g. dip2px(80) is 240 at density 3.
	 */
	public static int dip2px(float dpValue) {
		return DeviceUtils.dip2px(SmlApplication.getContext(), dpValue);
	}

	/**
	 * 当前版本号
	 */
	public static String getVersion() {
		return DeviceUtils.getVersionName(SmlApplication.getContext());
	}
}
