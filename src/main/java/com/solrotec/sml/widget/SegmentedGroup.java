package com.solrotec.sml.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * 分段选择按钮组：一组横排的 RadioButton，选中哪个由 OnCheckedChangeListener 通知。
 */
public class SegmentedGroup extends RadioGroup {

	public SegmentedGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
