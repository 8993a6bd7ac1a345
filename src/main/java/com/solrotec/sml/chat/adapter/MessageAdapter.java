/*
 * Binds chat messages to rows. The direction decides the alignment, the avatar and the bubble
 * colour, and the text comes from the TextMessageBody. One avatar URL, given to the constructor,
 * is used for every received message, because the screen chats with a single peer.
 */
package com.solrotec.sml.chat.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrotec.sml.R;
import com.solrotec.sml.base.BaseListAdapter;
import com.solrotec.sml.utils.ViewHolder;

/**
 * 聊天消息适配器: received messages on the left with the peer's avatar, sent ones on the right.
 */
public class MessageAdapter extends BaseListAdapter<EMMessage> {
	private final ImageLoader mImageLoader = ImageLoader.getInstance();
	private final String mHeadImg;

	public MessageAdapter(Activity context, String headImg) {
		super(context);
		mHeadImg = headImg;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_chat_message, parent, false);
		}
		EMMessage message = getItem(position);
		ImageView avatarIv = ViewHolder.get(convertView, R.id.chat_avatar_iv);
		TextView contentTv = ViewHolder.get(convertView, R.id.chat_content_tv);

		// Any direction other than RECEIVE counts as sent: the row goes right with no avatar.
		boolean received = message.direct == EMMessage.Direct.RECEIVE;
		((LinearLayout) convertView).setGravity(received ? Gravity.LEFT : Gravity.RIGHT);
		// Gravity, visibility and background are set for both directions, because a reused row may
		// come from the other direction.
		avatarIv.setVisibility(received ? View.VISIBLE : View.GONE);
		if (received) {
			mImageLoader.displayImage(mHeadImg, avatarIv, ContactAdapter.AVATAR_OPTIONS);
		}
		contentTv.setBackgroundResource(received ? R.color.chat_received_bg : R.color.chat_sent_bg);
		// The cast expects every message in the list to carry a text body.
		contentTv.setText(((TextMessageBody) message.getBody()).getMessage());
		return convertView;
	}
}
