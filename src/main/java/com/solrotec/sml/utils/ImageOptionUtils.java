package com.solrotec.sml.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Shared start for the options of images loaded from the net.
 */
public class ImageOptionUtils {

	public static DisplayImageOptions.Builder getNetOptionsBuilder() {
		return new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565);
	}
}
