// Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library): the pull-to-
// refresh ListView. The pull indicator is the list's header row (so list positions count it as 0)
// or, for a pull up, its footer row, which doubles as the load-more footer: startLoadMore shows
// "loading", endLoadMore shows "no more", stopLoadMore hides it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private TextView mHeader;
    private TextView mFooter;

    public PullToRefreshListView(Context context) {
        super(context);
        addIndicators(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addIndicators(context);
    }

    public PullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
        addIndicators(context);
    }

    public PullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
        addIndicators(context);
    }

    @Override
    protected final ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = createListView(context, attrs);
        // Not the id given to this view in the layout, so that id finds only this view.
        listView.setId(android.R.id.list);
        return listView;
    }

    protected ListView createListView(Context context, AttributeSet attrs) {
        return new ListView(context, attrs);
    }

    private void addIndicators(Context context) {
        mHeader = indicator(context);
        mFooter = indicator(context);
        getRefreshableView().addHeaderView((View) mHeader.getParent(), null, false);
        getRefreshableView().addFooterView((View) mFooter.getParent(), null, false);
    }

    /** A text line in a row of its own that takes no room while the text is hidden. */
    private TextView indicator(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setVisibility(View.GONE);
        row.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        return text;
    }

    private void show(TextView indicator, int height, CharSequence text) {
        indicator.setText(text);
        indicator.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
        indicator.getLayoutParams().height = height;
        indicator.requestLayout();
    }

    @Override
    protected void showPullIndicator(boolean end, int height, CharSequence text) {
        show(end ? mFooter : mHeader, height, text);
    }

    @Override
    protected void onPullRefresh() {
        // A list reloaded from its start may have more again.
        stopLoadMore();
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        return list.getVisibility() != View.VISIBLE || list.getChildCount() == 0
                || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        View last = list.getChildAt(list.getChildCount() - 1);
        return last != null && list.getLastVisiblePosition() == list.getCount() - 1
                && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    public void startLoadMore() {
        show(mFooter, mRefreshHeight, "正在加载…");
    }

    public void endLoadMore() {
        show(mFooter, mRefreshHeight, "没有更多了");
    }

    public void stopLoadMore() {
        show(mFooter, 0, null);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }

    public void setEmptyView(View emptyView) {
        getRefreshableView().setEmptyView(emptyView);
    }
}
