/*
 * Computes three fees from one typed amount and shows them as plain numbers or, when the
 * upper-case button is checked, as text built by RMBFormat.toBigAmt. Each edit of the amount field
 * caches the text in mUserInputSum and calls showMoney. Each toggle of the display group flips
 * mShowMoneyLower and calls showMoney again, so both paths recompute from the same cached text.
 * showMoney writes to the three views looked up in initView, so those lookups must have happened
 * before any listener fires.
 */
package com.solrotec.sml.calculator.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solrotec.sml.R;
import com.solrotec.sml.base.BaseActivity;
import com.solrotec.sml.utils.CalculatorUtils;
import com.solrotec.sml.utils.RMBFormat;
import com.solrotec.sml.widget.SegmentedGroup;

//申请费计算
public class ApplyFeeActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {

	private TextView mTortSumTv;
	private TextView mPropertySumTv;
	private TextView mDivorceSumTv;

	/**
	 * Starts true, so results first appear as plain numbers; only the display toggle changes it.
	 */
	private boolean mShowMoneyLower = true;
	/**
	 * Null until the first edit of the amount field; showMoney treats null like empty input and
	 * clears the views.
	 */
	private String mUserInputSum;

	@Override
	public void initData() {

	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_apply_fee);

		setTitleBackEvent();
		setTitleContent("申请费");

		mPropertySumTv = (TextView) findViewById(R.id.property_money_tv);
		mDivorceSumTv = (TextView) findViewById(R.id.divorce_money_tv);
		mTortSumTv = (TextView) findViewById(R.id.tort_money_tv);
	}

	@Override
	public void initEvent() {
		((SegmentedGroup) findViewById(R.id.show_money_group))
				.setOnCheckedChangeListener(this);

		EditText caseSumEt = (EditText) findViewById(R.id.input_money_et);
		caseSumEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				mUserInputSum = s.toString();
				showMoney();
			}
		});

	}

	/**
	 * Computes all three fees again from the cached input. Empty input, or a lone decimal point,
	 * clears the three result views instead.
	 */
	private void showMoney() {
		if (!TextUtils.isEmpty(mUserInputSum) && !".".equals(mUserInputSum)) {
			// A text such as "12." parses to 12.0, so a trailing point still yields results.
			double shuru = Double.parseDouble(mUserInputSum);

			String executeCase = CalculatorUtils.executeCase(shuru);
			String preservationCase = CalculatorUtils.preservationCase(shuru);
			String paymentOrderCase = CalculatorUtils.paymentOrderCase(shuru);
			// Upper-case text is built from the strings returned above, not from the input double.
			if (!mShowMoneyLower) {// 大写
				executeCase = RMBFormat.toBigAmt(executeCase);
				preservationCase = RMBFormat.toBigAmt(preservationCase);
				paymentOrderCase = RMBFormat.toBigAmt(paymentOrderCase);
			}

			// Results go to views named differently from their calculators: the execute fee goes
			// to the property view, the preservation fee to the divorce view, and the
			// payment-order fee to the tort view.
			mPropertySumTv.setText(executeCase);
			mDivorceSumTv.setText(preservationCase);
			mTortSumTv.setText(paymentOrderCase);

		} else {
			mPropertySumTv.setText("");
			mDivorceSumTv.setText("");
			mTortSumTv.setText("");
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other id leaves the mode and the shown text unchanged.
		switch (checkedId) {

		case R.id.show_upper_btn:
			mShowMoneyLower = false;
			showMoney();
			break;

		case R.id.show_lower_btn:
			mShowMoneyLower = true;
			showMoney();
			break;

		}
	}
}
