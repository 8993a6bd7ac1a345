/*
 * Binds each ChatUser to a contact row: header letter, avatar loaded through ImageLoader, and
 * nick. Rows are reused through convertView, and their child views are fetched with ViewHolder.
 * The header letter shows only where a new letter starts, which depends on the list being sorted
 * by header, as ContactListActivity does.
 */
package com.solrotec.sml.chat.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrotec.sml.R;
import com.solrotec.sml.base.BaseListAdapter;
import com.solrotec.sml.chat.domain.ChatUser;
import com.solrotec.sml.utils.ImageOptionUtils;
import com.solrotec.sml.utils.ViewHolder;

/**
 * 通讯录列表适配器: avatar and nick of each contact; the header letter shows above the first
 * contact of its letter.
 */
public class ContactAdapter extends BaseListAdapter<ChatUser> {
	/**
	 * The shared ImageLoader instance; every row's avatar goes through it.
	 */
	private final ImageLoader mImageLoader = ImageLoader.getInstance();
	/** Avatars, with the default avatar while loading or missing; the message list uses them too. */
	static final DisplayImageOptions AVATAR_OPTIONS = ImageOptionUtils.getNetOptionsBuilder()
			.showImageOnLoading(R.drawable.default_avatar)
			.showImageForEmptyUri(R.drawable.default_avatar)
			.showImageOnFail(R.drawable.default_avatar)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();

	public ContactAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_contact_item, parent, false);
		}
		ChatUser user = getItem(position);
		TextView headerTv = ViewHolder.get(convertView, R.id.contact_header_tv);
		ImageView avatarIv = ViewHolder.get(convertView, R.id.contact_avatar_iv);
		TextView nickTv = ViewHolder.get(convertView, R.id.contact_nick_tv);

		// Compares with the row above. For headers A, A, B, rows 0 and 2 show the letter and row 1
		// hides it. Every bind sets the visibility, so a reused row never keeps the previous row's
		// state.
		boolean first = position == 0 || !user.getHeader().equals(getItem(position - 1).getHeader());
		headerTv.setVisibility(first ? View.VISIBLE : View.GONE);
		headerTv.setText(user.getHeader());
		// A missing or empty headImg shows the default avatar, as AVATAR_OPTIONS sets for an empty
		// uri.
		mImageLoader.displayImage(user.getHeadImg(), avatarIv, AVATAR_OPTIONS);
		nickTv.setText(user.getNick());
		return convertView;
	}
}
