// Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library): a LinearLayout
// holding the refreshable view. Pulling down at its start past a threshold calls the refresh
// listener; in mode BOTH, pulling up at its end calls onPullUpToRefresh. onRefreshComplete closes
// the indicator.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        PULL_FROM_START, BOTH
    }

    /** The stand-in's indicator is a text line, so no style is offered. */
    public enum AnimationStyle {
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private T mRefreshableView;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private boolean mRefreshing;
    private boolean mBeingDragged;
    private boolean mPullUp;
    private Mode mMode = Mode.PULL_FROM_START;
    private float mDownY;
    private int mDistance;
    private int mTouchSlop;
    /** The pull distance that starts a refresh, also the indicator's height while refreshing. */
    protected int mRefreshHeight;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        this(context, mode);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshHeight = (int) (56 * context.getResources().getDisplayMetrics().density);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /** Shows the pull indicator at the start, or at the end, with the given height; 0 hides it. */
    protected abstract void showPullIndicator(boolean end, int height, CharSequence text);

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public void onRefreshComplete() {
        if (mRefreshing) {
            mRefreshing = false;
            showPullIndicator(mPullUp, 0, null);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = event.getY();
            mBeingDragged = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !mBeingDragged) {
            checkPull(event.getY() - mDownY);
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Also taken when nothing under the finger wants it, so an empty list can be pulled.
                mDownY = event.getY();
                mBeingDragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mBeingDragged || checkPull(event.getY() - mDownY)) {
                    mDistance = (int) Math.max(0, (mPullUp ? mDownY - event.getY() : event.getY() - mDownY) / 2);
                    showPullIndicator(mPullUp, mDistance, mDistance >= mRefreshHeight ? "松开刷新" : mPullUp ? "上拉加载" : "下拉刷新");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mBeingDragged) {
                    mBeingDragged = false;
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && mDistance >= mRefreshHeight) {
                        startRefresh();
                    } else {
                        showPullIndicator(mPullUp, 0, null);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Starts a drag when the move goes down past the touch slop and the view is at its start, or,
     * in mode BOTH, up past it and the view is at its end.
     */
    private boolean checkPull(float dy) {
        if (!mRefreshing && dy > mTouchSlop && isReadyForPullStart()) {
            mBeingDragged = true;
            mPullUp = false;
        } else if (!mRefreshing && mMode == Mode.BOTH && -dy > mTouchSlop && isReadyForPullEnd()) {
            mBeingDragged = true;
            mPullUp = true;
        }
        return mBeingDragged;
    }

    private void startRefresh() {
        mRefreshing = true;
        showPullIndicator(mPullUp, mRefreshHeight, mPullUp ? "正在加载…" : "正在刷新…");
        if (!mPullUp) {
            onPullRefresh();
        }
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (mPullUp) {
                mOnRefreshListener2.onPullUpToRefresh(this);
            } else {
                mOnRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    /** Called as a pull refresh starts, before the listener. */
    protected void onPullRefresh() {
    }
}
