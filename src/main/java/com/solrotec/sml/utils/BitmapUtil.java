package com.solrotec.sml.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.solrotec.sml.SmlApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

	/**
	 * Writes a JPEG copy of the picture at path, scaled to at most maxSize px on each side, to the
	 * cache dir and returns its path. fileName names the copy; when empty, the picture's own name
	 * is used.
	 */
	public static String getThumbUploadPath(String path, String fileName, int maxSize) throws IOException {
		Bitmap bitmap = new ImageCacheUtil(maxSize, maxSize).getResizedBitmap(path, null, null, null);
		if (bitmap == null) {
			throw new IOException("cannot decode " + path);
		}
		String name = TextUtils.isEmpty(fileName) ? new File(path).getName() : fileName;
		File file = new File(SmlApplication.getContext().getCacheDir(), "thumb_" + name);
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
		return file.getAbsolutePath();
	}
}
