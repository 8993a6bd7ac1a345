/*
 * Adds a typed number of days to a start date and shows the result both as text and as a marked
 * day on an embedded calendar. mCalendar holds the start date: initData sets it to the current
 * time, and the date picker replaces it. Each edit of the days field caches the text in dayStr and
 * recomputes from a copy of mCalendar, so the addition never moves the start date. Changing the
 * start date updates only its label; the result waits for the next edit of the days field.
 */
package com.solrotec.sml.calculator.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.solrotec.sml.R;
import com.solrotec.sml.base.BaseFragmentActivity;
import com.solrotec.sml.utils.DeviceUtils;
import com.solrotec.sml.utils.TimeUtils;
import com.solrotec.sml.widget.MyCaldroidFragment;

import java.util.Calendar;
import java.util.Date;

//日期计算器
public class DateCalculatorActivity extends BaseFragmentActivity implements
		View.OnClickListener, DatePickerDialog.OnDateSetListener {

	private TextView mDateTv;
	private TextView mSelectedDateTv;
	private DatePickerDialog mDatePickerDialog;
	/**
	 * Start date; set(year, month, day) in onDateSet keeps the time of day taken from getInstance.
	 */
	private Calendar mCalendar;
	private String dayStr;
	private MyCaldroidFragment mCaldroidFragment;

	@Override
	public void initData() {
		mCalendar = java.util.Calendar.getInstance();
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_calculator_date);

		setTitleBackEvent();
		setTitleContent("日期计算");

		mDateTv = (TextView) findViewById(R.id.date_tv);
		mSelectedDateTv = (TextView) findViewById(R.id.selected_date_tv);
		mSelectedDateTv.setText(TimeUtils.getCurrentDateInString());
		
		// Added with replace, so any fragment already in the calendar container is swapped out.
		mCaldroidFragment = new MyCaldroidFragment();
		FragmentTransaction t = getSupportFragmentManager()
                .beginTransaction();
        t.replace(R.id.calendar, mCaldroidFragment);
        t.commit();
	}

	@Override
	public void initEvent() {
		setTitleRightButton("显示说明", new View.OnClickListener() {
			// The dialog and its view belong to this one listener: the view is inflated when the
			// listener is created, and the dialog is built on the first tap.
			private Dialog explainDialog;
			View dialogView = mInflater
					.inflate(R.layout.dialog_date_explain, null);

			@Override
			public void onClick(View v) {
				// Hides the keyboard so the explanation dialog is not covered by it.
				DeviceUtils.hidenSoftKeyBoard(mContext,
						getTitleRightBtn());
				if (explainDialog == null) {
					explainDialog = buildAlertDialog(dialogView);
				}
				explainDialog.show();
			}

		});

		mSelectedDateTv.setOnClickListener(this);

		((EditText) findViewById(R.id.days_et))
				.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						dayStr = s.toString();
						showDateResult();
					}
				});

	}

	private void showDateResult() {
		if (!TextUtils.isEmpty(dayStr)) {

			// The copy keeps mCalendar fixed as the start. A negative count moves back, so -1 from
			// the 10th gives the 9th.
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(mCalendar.getTime());
			try {
				calendar.add(Calendar.DAY_OF_MONTH, Integer.parseInt(dayStr));
			} catch (NumberFormatException e) {
				// Too long for an int: the previous result stays, as for empty input.
				return;
			}
			// The calendar holds years up to 9999 only; a later date keeps the previous result too.
			if (calendar.get(Calendar.YEAR) > 9999) {
				return;
			}
			Date addDay = calendar.getTime();
			mDateTv.setText(TimeUtils.getTime(addDay,
					TimeUtils.DATE_FORMAT_DATE_WEEK));
			mCaldroidFragment.moveToDate(addDay);
			// Only the newest result stays marked.
			mCaldroidFragment.getBackgroundForDateTimeMap().clear();
			mCaldroidFragment.getTextColorForDateTimeMap().clear();
			mCaldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.color.white_e1), addDay);
			mCaldroidFragment.setTextColorForDate(R.color.green_39, addDay);
			mCaldroidFragment.refreshView();

		}
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		mCalendar.set(year, monthOfYear, dayOfMonth);
		mSelectedDateTv.setText(TimeUtils.getDateInString(mCalendar.getTime()));
	}

	@Override
	public void onClick(View v) {
		showDataPickerDialog();
	}

	private void showDataPickerDialog() {
		// Built with the start date on first open; later opens reuse the same dialog instead of
		// reading mCalendar again.
		if (mDatePickerDialog == null) {
			mDatePickerDialog = new DatePickerDialog(mContext, this,
					mCalendar.get(Calendar.YEAR),
					mCalendar.get(Calendar.MONTH),
					mCalendar.get(Calendar.DAY_OF_MONTH));
		}
		mDatePickerDialog.show();
	}
}
