package com.solrotec.sml.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solrotec.sml.SmlApplication;

public class NetWorkUtils {

	public static boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) SmlApplication.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
