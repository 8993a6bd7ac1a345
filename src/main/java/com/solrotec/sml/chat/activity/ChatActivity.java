package com.solrotec.sml.chat.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.solrotec.sml.R;
import com.solrotec.sml.base.BaseActivity;
import com.solrotec.sml.chat.adapter.MessageAdapter;
import com.solrotec.sml.utils.DebugLog;
import com.solrotec.sml.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 单聊: the text messages with the contact of the extra "userId" (title: the extra "nickName",
 * else the user id; "headImg" is the contact's avatar). The conversation is read from the chat
 * server when the screen opens and after each message sent.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

	private String toChatUsername;
	private String mHeadImg;
	private String mNickName;
	private ListView mListView;
	private EditText mContentEt;
	private MessageAdapter mAdapter;

	@Override
	public void initData() {
		toChatUsername = getIntent().getStringExtra("userId");
		mHeadImg = getIntent().getStringExtra("headImg");
		mNickName = getIntent().getStringExtra("nickName");
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_chat);
		setTitleContent(TextUtils.isEmpty(mNickName) ? toChatUsername : mNickName);
		mListView = (ListView) findViewById(R.id.chat_list);
		mContentEt = (EditText) findViewById(R.id.chat_content_et);
		mAdapter = new MessageAdapter(this, mHeadImg);
		mAdapter.setList(new ArrayList<EMMessage>());
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void initEvent() {
		setTitleBackEvent();
		findViewById(R.id.chat_send_btn).setOnClickListener(this);
	}

	@Override
	public void showView() {
		loadConversation();
	}

	/**
	 * Sends the typed text: it shows at once, and the conversation is read again once the server
	 * has it.
	 */
	@Override
	public void onClick(View v) {
		String content = mContentEt.getText().toString();
		if (content.length() == 0) {
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(content));
		message.setReceipt(toChatUsername);
		mAdapter.getList().add(message);
		showMessages();
		mContentEt.setText("");
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onSuccess() {
				loadConversation();
			}

			@Override
			public void onError(int code, String error) {
				showError(R.string.chat_send_failed, error);
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/** Reads the conversation off the main thread, then shows it. */
	private void loadConversation() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					final EMConversation conversation = EMChatManager.getInstance().getConversation(toChatUsername);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							mAdapter.setList(conversation.getAllMessages());
							showMessages();
						}
					});
				} catch (EaseMobException e) {
					showError(R.string.chat_load_failed, e.getMessage());
				}
			}
		}).start();
	}

	private void showMessages() {
		mAdapter.notifyDataSetChanged();
		mListView.setSelection(mAdapter.getCount() - 1);
	}

	private void showError(final int resId, final String error) {
		DebugLog.e("chat with " + toChatUsername + ": " + error);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ToastUtils.showToast(resId);
			}
		});
	}
}
