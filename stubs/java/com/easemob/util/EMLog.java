// Stand-in for the chat SDK (com.easemob): its log helper, writing to the Android log.
package com.easemob.util;

import android.util.Log;

public class EMLog {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
