/*
 * Lists the chat contacts from SmlApplication's contact map, leaving out two special entries. They
 * are sorted into the letter groups ContactAdapter expects, and tapping a contact opens
 * ChatActivity for it. showView rebuilds the list each time it runs. getContactList reads from
 * UserDao on its first use. The sort goes by header letter, with "#" moved last, then by nick.
 */
package com.solrotec.sml.chat.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solrotec.sml.R;
import com.solrotec.sml.SmlApplication;
import com.solrotec.sml.base.BaseActivity;
import com.solrotec.sml.chat.adapter.ContactAdapter;
import com.solrotec.sml.chat.domain.ChatUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 通讯录: the chat contacts of the logged-in user, ordered by their header letter ("#" last);
 * tapping one opens the chat with it.
 */
public class ContactListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView mListView;
	private ContactAdapter mAdapter;

	@Override
	public void initData() {
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_contact_list);
		setTitleContent(getString(R.string.contact_list_title));
		mListView = (ListView) findViewById(R.id.contact_list);
		mAdapter = new ContactAdapter(this);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void initEvent() {
		setTitleBackEvent();
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void showView() {
		List<ChatUser> contacts = new ArrayList<ChatUser>();
		// Map values come in no fixed order; the sort below fixes the order.
		for (ChatUser user : SmlApplication.getInstance().getContactList().values()) {
			// LoginActivity also keeps the "申请与通知" and "群聊" entries there: no one to chat with.
			if (!"item_new_friends".equals(user.getUsername()) && !"item_groups".equals(user.getUsername())) {
				contacts.add(user);
			}
		}
		Collections.sort(contacts, new Comparator<ChatUser>() {

			@Override
			public int compare(ChatUser lhs, ChatUser rhs) {
				// sortKey swaps "#" for "[", which comes right after "Z", so headers "#", "A", "Z"
				// sort as A, Z, #. Nick breaks ties inside a letter.
				int byHeader = sortKey(lhs).compareTo(sortKey(rhs));
				return byHeader != 0 ? byHeader : lhs.getNick().compareTo(rhs.getNick());
			}

			private String sortKey(ChatUser user) {
				return "#".equals(user.getHeader()) ? "[" : user.getHeader();
			}
		});
		// The adapter shows a header only where it differs from the row above, so this order keeps
		// each letter together under a single header.
		mAdapter.setList(contacts);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ChatUser user = mAdapter.getItem(position);
		// These three extras are the ones ChatActivity.initData reads: userId picks the
		// conversation, headImg is the peer's avatar and nickName is the title.
		Intent intent = new Intent(mContext, ChatActivity.class);
		intent.putExtra("userId", user.getUsername());
		intent.putExtra("headImg", user.getHeadImg());
		intent.putExtra("nickName", user.getNick());
		startActivity(intent);
	}
}
