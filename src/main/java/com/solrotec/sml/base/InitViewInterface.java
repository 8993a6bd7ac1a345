package com.solrotec.sml.base;

/**
 * The hooks a screen's onCreate calls in order: initData, initView, initEvent.
 */
public interface InitViewInterface {

	void initData();

	void initView();

	void initEvent();
}
