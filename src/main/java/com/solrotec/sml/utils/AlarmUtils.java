package com.solrotec.sml.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.solrotec.sml.receiver.AlarmReceiver;

/**
 * 提醒闹钟工具类
 */
public class AlarmUtils {

	/**
	 * Cancels the alarm that RemindAddEditActicity set for this reminder: the same receiver and
	 * request code match its PendingIntent (extras do not count).
	 */
	public static void cancelReminder(Context context, int remindNo) {
		Intent intent = new Intent(context, AlarmReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, remindNo, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
		pendingIntent.cancel();
	}
}
