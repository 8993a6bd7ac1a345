/*
 * Computes three case acceptance fees from a typed amount; two of them also depend on adjustable
 * bases held in divorceBase and renGeBase. A dialog with two fields edits the bases: every edit
 * parses and clamps the value at once, and confirming writes the clamped values back into the
 * fields and the labels, then recomputes. Two segmented groups switch between full and halved fees
 * and between plain and upper-case text, and every change calls showMoney to recompute all three
 * fees from the cached amount. The dialog view is inflated once in initView and reused by every
 * showing of the dialog.
 */
package com.solrotec.sml.calculator.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solrotec.sml.R;
import com.solrotec.sml.base.BaseActivity;
import com.solrotec.sml.utils.CalculatorUtils;
import com.solrotec.sml.utils.RMBFormat;
import com.solrotec.sml.utils.ToastUtils;
import com.solrotec.sml.widget.SegmentedGroup;

//案件受理费计算器
@SuppressLint("DefaultLocale")
public class CaseCalculatorActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {

	private View dialogView;
	private EditText divorceBaseEt;
	private EditText tortBaseEt;
	private EditText caseSumEt;
	private TextView mRenGeBaseTv;
	private TextView mTortSumTv;
	private TextView mDivorceBaseTv;
	private TextView mPropertySumTv;
	private TextView mDivorceSumTv;

	/**
	 * Base passed to divorceCase, kept within 50..300 by its text watcher; starts at the minimum.
	 */
	private int divorceBase = 50;
	/**
	 * Base passed to tortCase, kept within 100..500 by its text watcher; starts at the minimum.
	 */
	private int renGeBase = 100;
	/**
	 * True means full fees; false halves each fee in showMoney.
	 */
	private boolean mPaymentAll = true;
	private boolean mShowMoneyLower = true;
	private String mUserInputSum;

	/**
	 * Built on the first showBaseDialog call and reused afterwards.
	 */
	Dialog mBaseDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initData() {

	}

	@SuppressLint("InflateParams")
	@Override
	public void initView() {
		setContentView(R.layout.activity_calculator_case);

		setTitleContent("案件受理费");

		// Inflated without a parent because it becomes the content of the dialog built later.
		dialogView = mInflater
				.inflate(R.layout.dialog_calculator_case, null);
		divorceBaseEt = ((EditText) dialogView.findViewById(R.id.dialog_et1));
		tortBaseEt = ((EditText) dialogView.findViewById(R.id.dialog_et2));
		mRenGeBaseTv = (TextView) findViewById(R.id.renge_base_tv);
		mDivorceBaseTv = (TextView) findViewById(R.id.divorce_base_tv);

		caseSumEt = (EditText) findViewById(R.id.input_money_et);

		mPropertySumTv = (TextView) findViewById(R.id.property_money_tv);
		mDivorceSumTv = (TextView) findViewById(R.id.divorce_money_tv);
		mTortSumTv = (TextView) findViewById(R.id.tort_money_tv);
	}

	@Override
	public void initEvent() {
		setTitleBackEvent();
		setTitleRightButton("基数", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showBaseDialog();
				// Puts the cursor at the end of each field's text.
				divorceBaseEt.setSelection(divorceBaseEt.length());
				tortBaseEt.setSelection(tortBaseEt.length());
			}
		});
		divorceBaseEt.addTextChangedListener(new TextWatcher() {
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
				String divorceBaseStr = s.toString();
				// An empty field keeps the previous base; the field is refilled only on confirm.
				if (!TextUtils.isEmpty(divorceBaseStr)) {
					try {
						divorceBase = Integer.parseInt(divorceBaseStr);
					} catch (NumberFormatException e) {
						// Only digits can be typed: a number too long for an int is clamped to 300.
						divorceBase = Integer.MAX_VALUE;
					}
					// Every keystroke clamps again. Typing 5 gives 50 and 3000 gives 300. Typing
					// 120 passes through 1 and 12, and each of those is raised to 50 with a toast
					// before 120 is kept.
					if (divorceBase < 50) {
						divorceBase = 50;
						ToastUtils.showToast("离婚案件基数最小值为50,已自动设置为最小值!");
					} else if (divorceBase > 300) {
						divorceBase = 300;
						ToastUtils.showToast("离婚案件基数最大值为300,已自动设置成最大值!");
					}
				}
			}
		});

		tortBaseEt.addTextChangedListener(new TextWatcher() {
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
				String tortBaseStr = s.toString();
				// Same per-keystroke clamping: typing 250 passes through 2 and 25, each raised to
				// 100 with a toast, before 250 is kept.
				if (!TextUtils.isEmpty(tortBaseStr)) {
					try {
						renGeBase = Integer.parseInt(tortBaseStr);
					} catch (NumberFormatException e) {
						// Too long for an int: clamped to 500.
						renGeBase = Integer.MAX_VALUE;
					}
					if (renGeBase < 100) {
						renGeBase = 100;
						ToastUtils.showToast("人格权侵权案件基数最小值为100,已自动设置为最小值!");
					} else if (renGeBase > 500) {
						renGeBase = 500;
						ToastUtils.showToast("人格权侵权案件基数最大值为500,已自动设置成最大值!");
					}

				}
			}
		});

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

		((SegmentedGroup) findViewById(R.id.payment_way_group))
				.setOnCheckedChangeListener(this);
		((SegmentedGroup) findViewById(R.id.show_money_group))
				.setOnCheckedChangeListener(this);

	}

	/**
	 * Fees are parsed back to doubles so they can be halved and passed to the upper-case
	 * formatter. Empty input, or a lone decimal point, clears all three views.
	 */
	private void showMoney() {

		if (!TextUtils.isEmpty(mUserInputSum) && !".".equals(mUserInputSum)) {
			double shuru = Double.parseDouble(mUserInputSum);

			String divorceCaseStr = CalculatorUtils.divorceCase(divorceBase,
					shuru);
			String propertyCaseStr = CalculatorUtils.propertyCase(shuru);
			String tortCaseStr = CalculatorUtils.tortCase(renGeBase, shuru);

			double divorceCase = Double.parseDouble(divorceCaseStr);
			double propertyCase = Double.parseDouble(propertyCaseStr);
			double tortCase = Double.parseDouble(tortCaseStr);

			// Example: a fee string of 50 becomes 25.0 here and is then formatted again by
			// doubleFormat.
			if (!mPaymentAll) {// 减半
				divorceCase = divorceCase / 2;
				propertyCase = propertyCase / 2;
				tortCase = tortCase / 2;

				divorceCaseStr = CalculatorUtils.doubleFormat(divorceCase);
				propertyCaseStr = CalculatorUtils.doubleFormat(propertyCase);
				tortCaseStr = CalculatorUtils.doubleFormat(tortCase);
			}

			// Built from the doubles, so when halving is on the upper-case text shows the halved
			// values.
			if (!mShowMoneyLower) {// 大写
				propertyCaseStr = RMBFormat.toBigAmt(propertyCase);
				divorceCaseStr = RMBFormat.toBigAmt(divorceCase);
				tortCaseStr = RMBFormat.toBigAmt(tortCase);
			}

			mPropertySumTv.setText(propertyCaseStr);
			mDivorceSumTv.setText(divorceCaseStr);
			mTortSumTv.setText(tortCaseStr);

		} else {
			mPropertySumTv.setText("");
			mDivorceSumTv.setText("");
			mTortSumTv.setText("");
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Both segmented groups share this listener, and their checks are told apart only by
		// button id.
		switch (checkedId) {
		case R.id.payment_all_btn:
			mPaymentAll = true;
			showMoney();
			break;

		case R.id.payment_half_btn:
			mPaymentAll = false;
			showMoney();
			break;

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

	public void showBaseDialog() {

		// The cancel and confirm listeners are attached only when the dialog is first built; later
		// showings reuse them.
		if (mBaseDialog != null) {
			mBaseDialog.show();
		} else {
			mBaseDialog = buildAlertDialog(dialogView);
			mBaseDialog.show();
			TextView cancelDialog = (TextView) dialogView
					.findViewById(R.id.dialog_cancel);
			TextView confirmDialog = (TextView) dialogView
					.findViewById(R.id.dialog_confirm);
			cancelDialog.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mBaseDialog != null) {
						mBaseDialog.dismiss();
					}
				}
			});
			confirmDialog.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Writing the fields back replaces empty text with the base actually in use.
					// The watchers run again on these in-range values, so they raise no toast.
					mDivorceBaseTv.setText("离婚 " + divorceBase);
					divorceBaseEt.setText(String.valueOf(divorceBase));
					mRenGeBaseTv.setText("人格权 " + renGeBase);
					tortBaseEt.setText(String.valueOf(renGeBase));

					// The fee views change only here and on amount or mode changes, not while the
					// base fields are being edited.
					showMoney();
					if (mBaseDialog != null) {
						mBaseDialog.dismiss();
					}
				}
			});
			mBaseDialog.show();
		}
	}
}
