package com.solrotec.sml.chat.activity;

import android.app.Activity;

// placeholder until the chat issue lands
public class ChatActivity extends Activity {
}
