package com.solrotec.sml.chat;

import android.content.Context;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;

/**
 * Starts the chat SDK and tells whether a chat user is logged in.
 */
public class DemoHXSDKHelper {

	private static DemoHXSDKHelper instance = new DemoHXSDKHelper();

	public static DemoHXSDKHelper getInstance() {
		return instance;
	}

	/**
	 * Called once from SmlApplication.onCreate.
	 */
	public void init(Context context) {
		EMChat.getInstance().init(context);
	}

	public boolean isLogined() {
		return EMChatManager.getInstance().isLoggedIn();
	}
}
