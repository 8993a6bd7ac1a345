/*
 * Posts a system notification for a reminder; tapping it opens the reminder's details with the
 * list and main screens beneath. The context and NotificationManager are taken from the
 * application once, when the class loads. The reminder number serves as both the notification id
 * and the PendingIntent request code. Posting the same reminder again therefore replaces its
 * earlier notification.
 */
package com.solrotec.sml.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.solrotec.sml.MainActivity;
import com.solrotec.sml.R;
import com.solrotec.sml.SmlApplication;
import com.solrotec.sml.cloudoffice.activity.RemindDetailsActivity;
import com.solrotec.sml.cloudoffice.activity.RemindListActivity;
import com.solrotec.sml.model.database.Remind;

public class NotificationUtils {

	private static Context mContext = SmlApplication.getContext();
	private static NotificationManager mNotificationManager = (NotificationManager) mContext
			.getSystemService(Context.NOTIFICATION_SERVICE);

	public static void showNotification(Remind remind) {
		String title = "";
		String content = "";
		int no = 0;
		if (remind != null) {
			title = remind.getTitle();
			content = remind.getContent();
			no = remind.getRemindNo();
		}
		Notification reminderNotic;
		PendingIntent pendingIntent;
		// DEFAULT_ALL turns on all default sound, vibration and lights.
		reminderNotic = new NotificationCompat.Builder(mContext).setAutoCancel(true).setContentTitle(title)
				.setContentText(content).setDefaults(Notification.DEFAULT_ALL)
				.setSmallIcon(R.drawable.ic_launcher).setTicker(title).build();
		// The remind number is the request code, so each reminder has its own PendingIntent;
		// FLAG_UPDATE_CURRENT only refreshes the extras of the same reminder's.
		pendingIntent = PendingIntent.getActivities(mContext, no,
				makeIntentStack(mContext, remind), PendingIntent.FLAG_UPDATE_CURRENT);
		reminderNotic.contentIntent = pendingIntent;
		DebugLog.i(title+":"+content);
		mNotificationManager.notify(no, reminderNotic);
	}

	/**
	 * Builds a three-level back stack for PendingIntent.getActivities: the main launcher activity
	 * at the bottom, then the reminder list, then the details screen on top. Back from details
	 * returns to the list and then to the main screen. The reminder number is passed as a String
	 * extra under "reminderno".
	 */
	static Intent[] makeIntentStack(Context context, Remind remind) {
		Intent[] intents = new Intent[3];
		intents[0] = Intent.makeMainActivity(new ComponentName(context,
				MainActivity.class));
		intents[1] = new Intent(context, RemindListActivity.class);
		intents[2] = new Intent(context, RemindDetailsActivity.class);
		intents[2].putExtra("reminderno", remind.getRemindNo() + "");

		return intents;
	}

}
