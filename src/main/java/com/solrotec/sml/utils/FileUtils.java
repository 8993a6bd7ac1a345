/*
 * Provides three independent file helpers that share no state. One reads a text file from the
 * app's assets into a list of lines. One writes a byte array to a named file under the app's
 * external cache directory. One takes the last path segment of a URL or path.
 */
package com.solrotec.sml.utils;

import android.content.Context;
import android.text.TextUtils;

import com.solrotec.sml.SmlApplication;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {
	
	/**
	 * 读取Asset目录下文件。
	 * 
	 * @return content
	 */
	public static List<String> readFileToList(Context context, String fileName) {
		List<String> fileContent = new ArrayList<String>();

		BufferedReader reader = null;
		// Lines are stored without their line terminators. On an IOException the lines read so far
		// are returned, and the list is empty if opening the asset fails.
		try {
			InputStreamReader is = new InputStreamReader(context.getAssets()
					.open(fileName));
			reader = new BufferedReader(is);
			String line = null;
			while ((line = reader.readLine()) != null) {
				fileContent.add(line);
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					throw new RuntimeException("IOException occurred. ", e);
				}
			}
		}
		return fileContent;
	}

	/**
	 * 将bytes[]转文件file
	 * 
	 * @param bfile
	 *            以byte的形式传入
	 * @param filename
	 *            文件名，类似为aa.doc,aa.jpg等
	 */
	public static File getFile(byte[] bfile, String filename) {
		Context context = SmlApplication.getContext();
		File file = null;
		File dir = context.getExternalCacheDir();
		DebugLog.i(dir.getAbsolutePath());
		BufferedOutputStream bos = null;
		FileOutputStream fos = null;
		try {
			// The File is assigned before writing, so it is returned even when the write throws. A
			// name containing slashes gets its subdirectories created first.
			file = new File(dir, filename);
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos);
			bos.write(bfile);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing the buffered stream flushes its buffer into fos before fos itself is closed.
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		return file;
	}

	/**
	 * 获取文件的名称
	 */
	public static String getFileName(String fileUrl) {
		String filename = "";
		if (!TextUtils.isEmpty(fileUrl)) {
			// lastIndexOf returns -1 when there is no slash, so the whole string comes back.
			// "a/b/c.doc" gives "c.doc", and a trailing slash gives "".
			filename = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
		}
		return filename;
	}
}
