// Stand-in for the chat SDK (com.easemob): its entry point, keeping the application context that
// the chat stand-in uses for its session (SharedPreferences "easemob_session").
package com.easemob.chat;

import android.content.Context;

public class EMChat {

    private static final EMChat instance = new EMChat();

    Context appContext;

    public static EMChat getInstance() {
        return instance;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
