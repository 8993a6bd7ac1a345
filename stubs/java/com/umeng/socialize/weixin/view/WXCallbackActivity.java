// Stand-in for the share SDK (com.umeng.socialize): the screen the messenger app calls back after a
// share. Shares go through the system chooser, so no call back comes; it just closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
