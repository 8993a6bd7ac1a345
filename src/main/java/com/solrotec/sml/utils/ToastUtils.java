/*
 * Shows short text messages through one shared Toast that is reused and re-timed on every call,
 * plus a separate image toast. Each text call cancels the pending hide task, updates or creates
 * the toast, and shows it. It then schedules cancelToastRunnable to hide the toast after the
 * chosen time.
 */
package com.solrotec.sml.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.solrotec.sml.R;
import com.solrotec.sml.SmlApplication;

/**
 * Toast吐司工具类
 * 
 *
 */
public class ToastUtils {

	/**
	 * Toast显示时间
	 */
	public static final int LENGTH_SHORT = 0;
	public static final int LENGTH_LONG = 1;
	
	/**
	 * Toast
	 */
	private static Toast mToast;

	/**
	 * Handler
	 */
	private static Handler mHandler = new Handler();

	/**
	 * 取消Toast的任务
	 */
	private static Runnable cancelToastRunnable = new Runnable() {
		// The runnable reads mToast, which is set before the runnable is ever posted.
		public void run() {
			mToast.cancel();
		}
	};

	public static void showToast(String text) {
		// Empty or null text is ignored; the resource-id overload has no such check.
		if (!TextUtils.isEmpty(text)) {
			showToast(SmlApplication.getInstance().getApplicationContext(), LENGTH_SHORT, text);
		}
	}

	public static void showToast(int text) {
		showToast(SmlApplication.getInstance().getApplicationContext(), LENGTH_SHORT, text);
	}

	public static void showToast(Context context, int duration, int resId) {
		showToast(context, duration, context.getString(resId));
	}

	public static void showToast(Context context, int duration, String text) {
		// Removing the old hide task first stops an earlier, shorter timer from cancelling the new
		// message. LENGTH_SHORT maps to 1500 ms, LENGTH_LONG to 3000 ms, and any other value is
		// used directly as milliseconds.
		mHandler.removeCallbacks(cancelToastRunnable);
		switch (duration) {
		case LENGTH_SHORT:
			duration = 1500;
			break;
		case LENGTH_LONG:
			duration = 3000;
			break;
		default:
			break;
		}
		// Once created, the toast keeps the context from its first call, and later calls change
		// only its text.
		if (mToast != null) {
			mToast.setText(text);
		} else {
			mToast = Toast.makeText(context, text, duration);
			mToast.setGravity(Gravity.CENTER, 0, 0);
		}
		mHandler.postDelayed(cancelToastRunnable, duration);
		mToast.show();
	}

	public static Toast showToastImage(Context context, int resourceID) {
		// This toast is separate from the shared one and is not cancelled early.
		Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		View toastView = toast.getView();
		if (toastView != null) {
			toastView.setBackgroundResource(resourceID);
		}
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		return toast;
	}

	public static void showSuccessHandle() {
		showToast("操作成功!");
	}

	public static void showErrRequest() {
		showToast(R.string.err_request);
	}

	public static void showErrNet() {
		showToast(R.string.err_net);
	}

	public static void showErrLogin() {
		showToast(R.string.err_login);
	}

}
