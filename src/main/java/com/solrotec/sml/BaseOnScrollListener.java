/*
 * Asks for the next page when a list is scrolled to its end, and reports the first visible
 * position on every scroll event. A load fires only when the last item is visible and its bottom
 * lies within mOffset of the list's height, and only while mIsEnd and mIsLoading are both false.
 * After firing, the listener sets mIsLoading itself, so the owner must clear it when the page
 * arrives or no further load happens.
 */
package com.solrotec.sml;

import android.view.View;
import android.widget.AbsListView;

import com.solrotec.sml.utils.CommonUtil;
import com.solrotec.sml.utils.DebugLog;

public class BaseOnScrollListener implements AbsListView.OnScrollListener {
	
	/** 滑到最下面距离底部的偏移量 */
	int mOffset = CommonUtil.dip2px(20);
	
	
	/**
	 * Set by the owner when no more pages exist; while true, loadMore is never called.
	 */
	public boolean mIsEnd;
	public boolean mIsLoading;
	LoadMoreCallBack mLoadMoreCallBack;
	FirstPositionCallBack mFirstPositionCallBack;
	
	public interface LoadMoreCallBack {
		void loadMore();
	}
	
	public interface FirstPositionCallBack {
		void firstPosition(int firstVisiableItem);
	}
	
	public BaseOnScrollListener(LoadMoreCallBack loadCallBack) {
		mLoadMoreCallBack = loadCallBack;
	}
	
	public void setFirstPositionCallBack(FirstPositionCallBack firstPositionCallBack) {
		mFirstPositionCallBack = firstPositionCallBack;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// getChildAt returns null while the list has no children, which is why the null test below
		// is needed.
		View lastChild = view.getChildAt(view.getChildCount() - 1);
		DebugLog.d("f==" + firstVisibleItem + ",v==" + visibleItemCount
				+ ",t==" + totalItemCount + ",lastChild.bottom"
				+ (lastChild != null ? lastChild.getBottom() : "null") + ",view.bottom" + view.getBottom()
				+ "--mIsEnd==" + mIsEnd + ",mIsloading==" + mIsLoading);
		// (最后一个item的底部Y-ListView的高度 >=0) &&
		// 最后一个可见条目的索引==总条目个数
		if (lastChild != null
				&& (firstVisibleItem + visibleItemCount == totalItemCount)
				&& lastChild.getBottom() >= (view.getHeight() - mOffset)
				&& !mIsEnd && !mIsLoading) {
			mLoadMoreCallBack.loadMore();
			// Set right after the call so the burst of onScroll events during the fetch does not
			// trigger repeated loads.
			mIsLoading = true;
		}
		
		if (mFirstPositionCallBack != null) {
			mFirstPositionCallBack.firstPosition(firstVisibleItem);
		}
	}

}
