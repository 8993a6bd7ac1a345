package com.solrotec.sml;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.solrotec.sml.chat.DemoHXSDKHelper;
import com.solrotec.sml.chat.db.UserDao;
import com.solrotec.sml.chat.domain.ChatUser;
import com.solrotec.sml.utils.ToastUtils;

import org.litepal.LitePalApplication;

import java.util.ArrayList;
import java.util.Map;

/**
 * The application. onCreate sets the statics before any screen is built, then starts LitePal and
 * the chat SDK. The chat user name is kept in SharedPreferences and the contacts in UserDao, so both
 * survive a restart.
 */
public class SmlApplication extends Application {

	public static Context mContext;
	public static int mScreenWidth;
	/** The nick sent to the chat server after the chat login. */
	public static String currentUserNick;

	private static SmlApplication instance;

	private Map<String, ChatUser> contactList;

	private String password;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mContext = this;
		mScreenWidth = getResources().getDisplayMetrics().widthPixels;
		LitePalApplication.initialize(this);
		DemoHXSDKHelper.getInstance().init(this);
	}

	public static SmlApplication getInstance() {
		return instance;
	}

	public static Context getContext() {
		return mContext;
	}

	public static String getResString(int resId) {
		return mContext.getString(resId);
	}

	public static int getResColor(int resId) {
		return mContext.getResources().getColor(resId);
	}

	public static void showToast(int resId) {
		ToastUtils.showToast(resId);
	}

	private SharedPreferences getChatPrefs() {
		return getSharedPreferences("chat_user", MODE_PRIVATE);
	}

	/**
	 * The chat user name, or null when no one is logged in to chat.
	 */
	public String getUserName() {
		return getChatPrefs().getString("username", null);
	}

	public void setUserName(String userName) {
		getChatPrefs().edit().putString("username", userName).commit();
	}

	/**
	 * The chat password (the MD5 of the login password), kept for this run only.
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * The chat contacts keyed by chat user name. After a restart they are read back from UserDao.
	 */
	public Map<String, ChatUser> getContactList() {
		if (contactList == null) {
			contactList = UserDao.getInstance().getContactList();
		}
		return contactList;
	}

	public void setContactList(Map<String, ChatUser> contactList) {
		this.contactList = contactList;
	}

	/**
	 * Clears the chat user name, password and contacts, then ends the chat session; callback gets
	 * the chat SDK's answer.
	 */
	public void logout(EMCallBack callback) {
		setUserName(null);
		setPassword(null);
		setContactList(null);
		UserDao.getInstance().saveContactList(new ArrayList<ChatUser>());
		EMChatManager.getInstance().logout(callback);
	}
}
