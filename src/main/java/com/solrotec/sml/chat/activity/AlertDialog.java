package com.solrotec.sml.chat.activity;

import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solrotec.sml.R;
import com.solrotec.sml.base.BaseActivity;

/**
 * 提示框: an activity shown as a dialog with the text of the extra "msg" and one button that
 * closes it.
 */
public class AlertDialog extends BaseActivity {

	@Override
	public void initData() {
	}

	@Override
	public void initView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_alert_dialog);
		((TextView) findViewById(R.id.alert_msg_tv)).setText(getIntent().getStringExtra("msg"));
	}

	@Override
	public void initEvent() {
		findViewById(R.id.alert_ok_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
