package com.solrotec.sml.base;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base for list adapters. setList keeps the caller's list itself, so a caller that changes that
 * list later only needs notifyDataSetChanged.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected Activity mContext;
	protected LayoutInflater inflater;
	private List<T> mList;

	public BaseListAdapter(Activity context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	public void setList(List<T> list) {
		mList = list;
		notifyDataSetChanged();
	}

	public List<T> getList() {
		return mList;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
