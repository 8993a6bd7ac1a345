/*
 * Shows a grid of four calculator entries and opens the screen for the tapped one. The logout
 * button opens the login screen and clears the saved user number. initView fills the adapter from
 * titleArray, and onItemClick picks screens by grid position, so the array order and the switch
 * order must stay matched.
 */
package com.solrotec.sml.calculator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.solrotec.sml.R;
import com.solrotec.sml.base.BaseActivity;
import com.solrotec.sml.base.CommWebView;
import com.solrotec.sml.calculator.adapter.MainCalculatorAdapter;
import com.solrotec.sml.register.activity.LoginActivity;
import com.solrotec.sml.utils.UserUtils;

//计算器
public class CalculatorMainActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private GridView mGridView;
	private MainCalculatorAdapter calculatorAdapter;
	/**
	 * Order must match onItemClick: index 0 is the case fee, 1 the apply fee, 2 the date
	 * calculator and 3 the web page.
	 */
	private Integer[] titleArray = new Integer[] { R.drawable.btn_calulator_case,
			R.drawable.btn_calulator_fee, R.drawable.btn_calulator_date,
			R.drawable.btn_calculator_new_way};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initData() {

	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_calculator_main);
		hidenTitleLeftBtn();
		setTitleContent("计算器");
		findViewById(R.id.login_out_bt).setOnClickListener(this);
		mGridView = (GridView) findViewById(android.R.id.list);
		
		calculatorAdapter = new MainCalculatorAdapter(mActivity);
		mGridView.setAdapter(calculatorAdapter);
		calculatorAdapter.setList(titleArray);
	}

	@Override
	public void initEvent() {
		mGridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = null;
		switch (position) {
		case 0:
			intent = new Intent(this, CaseCalculatorActivity.class);
			break;

		case 1:
			intent = new Intent(this, ApplyFeeActivity.class);
			break;

		case 2:
			intent = new Intent(this, DateCalculatorActivity.class);
			break;
		
		case 3:
			intent = new Intent(this, CommWebView.class);
			// Position 3 opens a web page rather than a local calculator, passing its address and
			// title as extras.
			intent.putExtra("webview_url", "http://app.example/fygd.html");
			intent.putExtra("webview_title", "新办法");
			break;
		}
		// A position outside 0..3 leaves intent null, so nothing starts.
		if(intent!=null)
			startActivity(intent);

	}
	@Override
	public void onClick(View view) {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		// The user number is cleared only after the login screen has been started; this method
		// does not finish the activity.
		UserUtils.saveUserNo("");
	}
	
}
