/*
 * Fills the calculator grid. Each item is a drawable id used as the cell's background, and its
 * text comes from calculator_tiles at the same position.
 */
package com.solrotec.sml.calculator.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrotec.sml.R;
import com.solrotec.sml.base.BaseListAdapter;

import java.util.Arrays;

/**
 * 计算器首页的宫格：每格以一张图片(drawable id)为背景，图上的字按位置取自 calculator_tiles。
 */
public class MainCalculatorAdapter extends BaseListAdapter<Integer> {

	public MainCalculatorAdapter(Activity context) {
		super(context);
	}

	/**
	 * Arrays.asList gives a fixed-size list backed by the array, so adding to the list from
	 * getList later would throw.
	 */
	public void setList(Integer[] list) {
		setList(Arrays.asList(list));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_calculator_main, parent, false);
		}
		// Position n gets background list[n] and text calculator_tiles[n], so the two arrays must
		// line up index for index.
		convertView.setBackgroundResource(getItem(position));
		((TextView) convertView).setText(mContext.getResources().getStringArray(R.array.calculator_tiles)[position]);
		return convertView;
	}
}
