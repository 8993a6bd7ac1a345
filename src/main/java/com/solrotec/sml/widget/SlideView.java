package com.solrotec.sml.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.solrotec.sml.R;

/**
 * A list row that slides left under the finger to uncover its delete slot (R.id.holder). The
 * list hands it the touch events through onRequireTouchEvent.
 */
public class SlideView extends LinearLayout {

	public interface OnSlideListener {
		void onSlide(View view, boolean open);
	}

	private FrameLayout mContent;
	private View mHolder;
	private OnSlideListener mOnSlideListener;
	private int mTouchSlop;
	private float mDownX, mLastX;
	private boolean mMoved;

	public SlideView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		View.inflate(context, R.layout.slide_view_merge, this);
		mContent = (FrameLayout) findViewById(R.id.view_content);
		mHolder = findViewById(R.id.holder);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setContentView(View view) {
		mContent.addView(view);
	}

	public void setOnSlideListener(OnSlideListener listener) {
		mOnSlideListener = listener;
	}

	/** True when the last touch was a tap rather than a slide. */
	public boolean isClick() {
		return !mMoved;
	}

	public void shrink() {
		if (getScrollX() != 0) {
			scrollTo(0, 0);
		}
	}

	public void onRequireTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = x;
			mMoved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(x - mDownX) > mTouchSlop) {
				mMoved = true;
			}
			if (mMoved) {
				int scrollX = getScrollX() + (int) (mLastX - x);
				scrollTo(Math.max(0, Math.min(mHolder.getWidth(), scrollX)), 0);
			}
			mLastX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean open = getScrollX() > mHolder.getWidth() / 2;
			scrollTo(open ? mHolder.getWidth() : 0, 0);
			if (mOnSlideListener != null) {
				mOnSlideListener.onSlide(this, open);
			}
			break;
		}
	}
}
