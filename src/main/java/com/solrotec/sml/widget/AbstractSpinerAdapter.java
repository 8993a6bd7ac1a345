/*
 * Backs a drop-down list whose rows are inflated from spinner_dropdown_item, each showing one
 * item's toString text. Callers replace the whole list through refreshData, which redraws the
 * rows. getView reuses row views through a ViewHolder stored as the view's tag, and colours each
 * row's text by its label.
 */
package com.solrotec.sml.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrotec.sml.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉框 adapter
 */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {
	private Context mContext;
	/**
	 * Starts empty, so getCount returns 0 before the first refreshData call. refreshData then
	 * keeps the caller's list object itself.
	 */
	private List<T> mObjects = new ArrayList<T>();
	private LayoutInflater mInflater;

	public static interface IOnItemSelectListener {
		public void onItemClick(int pos,SpinerPopWindow instance);
	}

	public AbstractSpinerAdapter(Context context) {
		init(context);
	}

	/**
	 * The inflater is only obtained for a non-null context. getView uses it to build new rows.
	 */
	private void init(Context context) {
		mContext = context;
		if (mContext != null) {
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
	}

	public void refreshData(List<T> objects) {
		this.mObjects = objects;
		notifyDataSetChanged();
	}

	public List<T> getList() {
		return mObjects;
	}

	public int getCount() {
		return mObjects.size();
	}

	/**
	 * Returns the item's string form rather than the item itself, so getView works only on text.
	 */
	public Object getItem(int pos) {
		return mObjects.get(pos).toString();
	}

	public long getItemId(int pos) {
		return pos;
	}

	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means there is no row to recycle, so one is inflated and its TextView
		// lookup is cached in the tag. Otherwise the cached holder is reused.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.spinner_dropdown_item, null);
			viewHolder = new ViewHolder();
			viewHolder.mTextView = (TextView) convertView.findViewById(R.id.hot_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		Object item = getItem(pos);
		String cityName = item.toString();
		// Labels that contain the first fixed string, or equal the second, get the accent colour
		// and all others get black. An empty label keeps whatever colour the recycled row already
		// had.
		if (!TextUtils.isEmpty(cityName)) {
			if (cityName.contains("全部") || cityName.equals("案件类别")) {
				viewHolder.mTextView.setTextColor(mContext.getResources().getColor(R.color.color_454FC5));
			}else{
				viewHolder.mTextView.setTextColor(mContext.getResources().getColor(R.color.black));	
			}
		}
		// Also for an empty name, so a recycled row does not keep the previous item's label.
		viewHolder.mTextView.setText(cityName);
		return convertView;
	}

	public static class ViewHolder {
		public TextView mTextView;
	}
}
