/*
 * Turns an alarm broadcast into a notification. The Intent must carry a Serializable Remind under
 * the key "reminder"; its title and content are logged, and then it is handed to NotificationUtils
 * for display.
 */
package com.solrotec.sml.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solrotec.sml.model.database.Remind;
import com.solrotec.sml.utils.DebugLog;
import com.solrotec.sml.utils.NotificationUtils;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        Remind reminder=(Remind) intent.getSerializableExtra("reminder");
        DebugLog.i(reminder.getTitle()+":"+reminder.getContent());
        NotificationUtils.showNotification(reminder);
    }
}
