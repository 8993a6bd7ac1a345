/*
 * Stores the chat contacts in one SQLite table keyed by username, behind a singleton created on
 * first use with the application context. saveContactList replaces the whole table in one
 * transaction. getContactList reads every row back into a map, and getHeadImgByUserName looks up
 * one contact's avatar and nick. All three are synchronized on the single instance, so they never
 * run at the same time.
 */
package com.solrotec.sml.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solrotec.sml.SmlApplication;
import com.solrotec.sml.chat.domain.ChatUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat contacts of the logged-in user, kept in SQLite so they survive a restart.
 */
public class UserDao extends SQLiteOpenHelper {

	private static final String TABLE = "chat_users";

	private static UserDao instance;

	private UserDao(Context context) {
		// Database file chat_users.db at version 1; onCreate runs only when the file does not
		// exist yet.
		super(context, "chat_users.db", null, 1);
	}

	/**
	 * synchronized, so two threads cannot create two helpers. It uses the context SmlApplication
	 * sets in its onCreate, so it must not be called before that.
	 */
	public static synchronized UserDao getInstance() {
		if (instance == null) {
			instance = new UserDao(SmlApplication.getContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (username TEXT PRIMARY KEY, nick TEXT, headImg TEXT, header TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Replaces the stored contacts with the given ones.
	 */
	public synchronized void saveContactList(List<ChatUser> users) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// Deletes every row first, so contacts that are not in users disappear. The empty list
			// passed by logout leaves the table empty. If a write throws, setTransactionSuccessful
			// is skipped, and endTransaction rolls back to the old rows.
			db.delete(TABLE, null, null);
			for (ChatUser user : users) {
				ContentValues values = new ContentValues();
				values.put("username", user.getUsername());
				values.put("nick", user.getNick());
				values.put("headImg", user.getHeadImg());
				values.put("header", user.getHeader());
				// replace overwrites on a duplicate primary key, so if users holds the same
				// username twice, the later entry wins.
				db.replace(TABLE, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * The stored contacts keyed by username.
	 */
	public synchronized Map<String, ChatUser> getContactList() {
		Map<String, ChatUser> users = new HashMap<String, ChatUser>();
		Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				ChatUser user = new ChatUser();
				user.setUsername(cursor.getString(cursor.getColumnIndex("username")));
				user.setNick(cursor.getString(cursor.getColumnIndex("nick")));
				user.setHeadImg(cursor.getString(cursor.getColumnIndex("headImg")));
				user.setHeader(cursor.getString(cursor.getColumnIndex("header")));
				// username is the primary key, so each key appears once and no map entry gets
				// overwritten.
				users.put(user.getUsername(), user);
			}
		} finally {
			cursor.close();
		}
		return users;
	}

	/**
	 * {headImg, nick} of the contact, or null when it is not stored.
	 */
	public synchronized String[] getHeadImgByUserName(String username) {
		Cursor cursor = getReadableDatabase().query(TABLE, new String[] { "headImg", "nick" },
				"username = ?", new String[] { username }, null, null, null);
		try {
			// Columns follow the projection order: index 0 is headImg and index 1 is nick. An
			// unknown username returns null.
			return cursor.moveToFirst() ? new String[] { cursor.getString(0), cursor.getString(1) } : null;
		} finally {
			cursor.close();
		}
	}
}
