package com.solrotec.sml.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small text badge over the top right corner of a target view. show() wraps the target in a
 * FrameLayout in its place and puts the badge on top.
 */
public class BadgeView extends TextView {

	private final View mTarget;

	public BadgeView(Context context, View target) {
		super(context);
		mTarget = target;
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.RED);
		setTextSize(10);
		setPadding(6, 2, 6, 2);
	}

	public void show() {
		if (getParent() == null) {
			ViewGroup parent = (ViewGroup) mTarget.getParent();
			int index = parent.indexOfChild(mTarget);
			ViewGroup.LayoutParams params = mTarget.getLayoutParams();
			parent.removeView(mTarget);
			FrameLayout container = new FrameLayout(getContext());
			container.addView(mTarget, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
			parent.addView(container, index, params);
		}
		setVisibility(View.VISIBLE);
	}
}
