/*
 * Creates or edits a reminder and schedules a local alarm for it. A "reminder" extra in the
 * launching intent switches to edit mode: the fields and the shared calendar are filled from it,
 * and when the reminder-type and advance-time option lists arrive, KeyBack preselects the stored
 * values. The date and time pickers write into one calendar and update the displayed strings. Save
 * runs checkInfo, then sends the built Remind and AddRemind to the server. On success it schedules
 * an AlarmManager broadcast to AlarmReceiver at the reminder time minus the advance minutes, keyed
 * by the reminder number, and closes.
 */
package com.solrotec.sml.cloudoffice.activity;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.solrotec.sml.R;
import com.solrotec.sml.SmlApplication;
import com.solrotec.sml.base.BaseActivity;
import com.solrotec.sml.cooperation.adapter.CommSpinnerAdapter;
import com.solrotec.sml.model.database.AddRemind;
import com.solrotec.sml.model.database.Remind;
import com.solrotec.sml.model.params.BaseListParams;
import com.solrotec.sml.model.response.CommListResponse;
import com.solrotec.sml.model.response.CommMap;
import com.solrotec.sml.model.response.RemindDetailsResponse;
import com.solrotec.sml.net.NetManger;
import com.solrotec.sml.net.NetResponseUtils;
import com.solrotec.sml.receiver.AlarmReceiver;
import com.solrotec.sml.utils.DebugLog;
import com.solrotec.sml.utils.ListUtils;
import com.solrotec.sml.utils.StringUtils;
import com.solrotec.sml.utils.TimeUtils;
import com.solrotec.sml.utils.ToastUtils;

import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

public class RemindAddEditActicity extends BaseActivity implements View.OnClickListener,
    DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

  private NetManger mNetManger;
  private AlarmManager mAlarmManager;

  private TextView chooseDateTv, chooseTimeTv;
  private Spinner beforeTimeSpn, typeSpn;
  private EditText titleEt, conentEt;
  private DatePickerDialog mDatePickerDialog;
  private TimePickerDialog mTimePickerDialog;

  /**
   * The chosen date and time. Both pickers write into it, and setNotification reads it for the
   * alarm time. It starts at the current time unless an existing reminder is being edited.
   */
  private Calendar mCalendar;

  private CommSpinnerAdapter mBeforeAdapter;
  private List<CommMap> mBeforeList;
  private CommSpinnerAdapter mTypeAdapter;
  private List<CommMap> mTypeList;

  /**
   * Current spinner selections. They stay null until a selection event or an edit-mode
   * preselection, and checkInfo refuses to save while either is null.
   */
  private CommMap mBeforeMap;
  private CommMap mTypeMap;

  private String mTitleStr;
  private String mContentStr;
  private String mRemindTime;
  private String mDateStr;
  private String mTimeStr;

  /**
   * Stays -1 until edit mode or a save response sets it. It is also the PendingIntent request code
   * for the alarm.
   */
  private int mRemindNo = -1;
  /**
   * Passed to remindAddEdit; it becomes false when an existing reminder was passed in.
   */
  private boolean isAdd = true;

  private RemindDetailsResponse.Data mRemindModel;

  @Override
  public void initData() {
    mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
    // A non-null value here puts the screen into edit mode in initView.
    mRemindModel = (RemindDetailsResponse.Data) getIntent().getSerializableExtra("reminder");
    mNetManger = NetManger.getNetManger();
    mCalendar = Calendar.getInstance();

  }

  @Override
  public void initView() {
    setContentView(R.layout.activity_remind_add);
    mProgressLayout = (RelativeLayout) findViewById(R.id.remind_add_progress);
    setTitleContent("新增提醒");
    chooseDateTv = (TextView) findViewById(R.id.choose_date_tv);
    chooseTimeTv = (TextView) findViewById(R.id.choose_time_tv);
    beforeTimeSpn = (Spinner) findViewById(R.id.early_spn);
    typeSpn = (Spinner) findViewById(R.id.type_spn);
    titleEt = (EditText) findViewById(R.id.title_ev);
    conentEt = (EditText) findViewById(R.id.content_et);

    // Two option-list requests; each KeyBack is tagged with the list it fills.
    BaseListParams typeParams = new BaseListParams("Remind", "type");
    mNetManger.getBaseList(typeParams, new KeyBack("type"));
    mTypeAdapter = new CommSpinnerAdapter(mActivity);
    typeSpn.setAdapter(mTypeAdapter);

    BaseListParams beforeParams = new BaseListParams("Remind", "beforeTime");
    mNetManger.getBaseList(beforeParams, new KeyBack("beforeTime"));
    mBeforeAdapter = new CommSpinnerAdapter(mActivity);
    beforeTimeSpn.setAdapter(mBeforeAdapter);

    // Title and content extras only prefill the form. In edit mode the reminder's own title and
    // content below overwrite them.
    String title = getIntent().getStringExtra("title");
    String content = getIntent().getStringExtra("content");
    if (!TextUtils.isEmpty(title)) {
      titleEt.setText(title);
    }
    if (!TextUtils.isEmpty(content)) {
      conentEt.setText(content);
    }

    if (mRemindModel != null) {
      isAdd = false;
      setTitleContent("编辑提醒");
      mRemindNo = mRemindModel.getRemindNo();
      mRemindTime = mRemindModel.getRemindTime();
      titleEt.setText(mRemindModel.getTitle());
      // The stored time must be a date part and a time part separated by a space, the same form
      // buildRemind produces.
      String[] timeArray = mRemindTime.split(" ");
      mDateStr = timeArray[0];
      mTimeStr = timeArray[1];
      chooseDateTv.setText(mDateStr);
      chooseTimeTv.setText(mTimeStr);
      // ":00" is appended before parsing with DEFAULT_DATE_FORMAT, so the pickers and the alarm
      // start from the stored time.
      mCalendar.setTime(TimeUtils.DEFAULT_DATE_FORMAT.parse(mRemindTime + ":00", new ParsePosition(0)));
      conentEt.setText(mRemindModel.getContent());
    }
  }

  @Override
  public void initEvent() {

    findViewById(R.id.title_left_btn).setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        exit();
      }
    });

    setTitleRightButton(R.string.comm_save, new View.OnClickListener() {

      @Override
      public void onClick(View view) {
        // Both a Remind, which carries remindNo when editing, and an AddRemind are built from the
        // fields that checkInfo just read, and isAdd tells remindAddEdit which case applies.
        if (checkInfo()) {
          mNetManger.remindAddEdit(buildRemind(), new AddRemindBack(), isAdd, buildAddRemind());
        }
      }
    });

    chooseDateTv.setOnClickListener(this);
    chooseTimeTv.setOnClickListener(this);
    beforeTimeSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mBeforeList, which KeyBack set as the adapter's list.
        mBeforeMap = mBeforeList.get(position);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });

    typeSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        mTypeMap = mTypeList.get(position);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
  }

  /**
   * Re-reads all four texts from the views, so the built objects match what is on screen. It
   * returns false without further checks if either spinner value is missing. Otherwise the four
   * strings go to StringUtils.isEmptyWithToast together with the incomplete-information message
   * resource.
   */
  private boolean checkInfo() {
    mDateStr = chooseDateTv.getText().toString();
    mTimeStr = chooseTimeTv.getText().toString();
    mTitleStr = titleEt.getText().toString();
    mContentStr = conentEt.getText().toString();
    return !(mBeforeMap == null || mTypeMap == null)
        && !StringUtils.isEmptyWithToast(R.string.alert_err_info_incomplete, new String[] { mDateStr, mTimeStr,
            mTitleStr, mContentStr });
  }

  /**
   * The date and time are joined with one space, the form that initView splits again when editing.
   */
  private Remind buildRemind() {
    String remindTime = mDateStr + " " + mTimeStr;
    Remind remind = new Remind(mTitleStr, mContentStr, mBeforeMap.getKey(), remindTime, mTypeMap.getKey());
    if (mRemindModel != null) {
      remind.setRemindNo(mRemindNo);
    }
    return remind;
  }

  /**
   * Same fields as buildRemind, without the reminder number.
   */
  private AddRemind buildAddRemind() {
    String remindTime = mDateStr + " " + mTimeStr;
    return new AddRemind(mTitleStr, mContentStr, mBeforeMap.getKey(), remindTime, mTypeMap.getKey());
  }

  private class AddRemindBack extends BaseJsonHttpResponseHandler<RemindDetailsResponse> {

    @Override
    public void onStart() {
      super.onStart();
      showProgressBar();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, RemindDetailsResponse response) {
      DebugLog.i(rawJsonResponse);
      hideProgressBar();
      // On a rejected status the progress bar is hidden but the screen stays open. On success the
      // server's reminder number replaces -1 before the alarm is scheduled.
      if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
        ToastUtils.showSuccessHandle();
        mRemindNo = response.getData().getRemindNo();
        setNotification();
        finish();
      }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
        RemindDetailsResponse errorResponse) {
      hideProgressBar();
      ToastUtils.showErrRequest();
    }

    @Override
    protected RemindDetailsResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
      return mGson.fromJson(rawJsonData, RemindDetailsResponse.class);
    }
  }

  /**
   * The type tag given at construction decides which list and spinner a response fills.
   */
  private class KeyBack extends BaseJsonHandler<CommListResponse> {

    private String type;

    private KeyBack(String type) {
      super();
      this.type = type;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, CommListResponse response) {
      super.onSuccess(statusCode, headers, rawJsonResponse, response);
      if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
        if ("type".equals(type)) {
          mTypeList = response.getList();
          mTypeAdapter.setList(mTypeList);
          if (!ListUtils.isEmpty(mTypeList)) {
            // In edit mode, indexOf relies on CommMap equality to find the stored value in the
            // freshly loaded list, and the spinner moves to that position.
            if (mRemindModel != null) {
              mTypeMap = mRemindModel.getType();
              int inkex = mTypeList.indexOf(mTypeMap);
              typeSpn.setSelection(inkex);
            }
          }
        } else if ("beforeTime".equals(type)) {
          mBeforeList = response.getList();
          mBeforeAdapter.setList(mBeforeList);
          if (!ListUtils.isEmpty(mBeforeList)) {
            if (mRemindModel != null) {
              mBeforeMap = mRemindModel.getBeforeTime();
              int inkex = mBeforeList.indexOf(mBeforeMap);
              beforeTimeSpn.setSelection(inkex);
            }
          }
        }
      }

    }

    @Override
    protected CommListResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
      return mGson.fromJson(rawJsonData, CommListResponse.class);
    }

  }

  /**
   * Alarm time is mCalendar minus the minutes taken from the digits in the selected advance
   * option's text, with seconds zeroed. For example, a 10:00 reminder with an option whose digits
   * are 30 fires at 09:30. No digits means zero minutes.
   */
  private void setNotification() {
    Date time = mCalendar.getTime();
    Calendar alarmCalendar = Calendar.getInstance();
    alarmCalendar.setTime(time);
    String text = mBeforeMap.getText();
    int beforeTime = 0;
    String numbers = StringUtils.getNumbers(text);
    if (!TextUtils.isEmpty(numbers)) {
      beforeTime = Integer.parseInt(numbers);
    }
    alarmCalendar.add(Calendar.MINUTE, -beforeTime);
    alarmCalendar.set(Calendar.SECOND, 0);
    Remind remind = new Remind();
    remind.setTitle(mTitleStr);
    remind.setContent(mContentStr);
    remind.setRemindNo(mRemindNo);

    String time2 = TimeUtils.getTime(alarmCalendar.getTime(), TimeUtils.DEFAULT_DATE_FORMAT);
    DebugLog.i(beforeTime + ":" + text + ":" + time2);
    DebugLog.i(mTitleStr + ":" + mContentStr);

    Intent intent = new Intent(mContext, AlarmReceiver.class);
    intent.putExtra("reminder", remind);
    // Using the reminder number as the request code, together with FLAG_UPDATE_CURRENT, makes
    // rescheduling the same reminder reuse one PendingIntent, so the new alarm replaces the
    // earlier one.
    PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, mRemindNo, intent,
        PendingIntent.FLAG_UPDATE_CURRENT);
    mAlarmManager.set(AlarmManager.RTC_WAKEUP, alarmCalendar.getTimeInMillis(), pendingIntent);
  }

  @Override
  public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
    // Seconds and milliseconds are zeroed so the alarm lands on the whole minute.
    mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
    mCalendar.set(Calendar.MINUTE, minute);
    mCalendar.set(Calendar.SECOND, 0);
    mCalendar.set(Calendar.MILLISECOND, 0);
    reFreshTime();
  }

  private void reFreshTime() {
    Date date = mCalendar.getTime();
    mTimeStr = TimeUtils.getTime(date, TimeUtils.DATE_FORMAT_REMIND);
    chooseTimeTv.setText(mTimeStr);
  }

  @Override
  public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
    // DatePicker and Calendar both count months from 0, so monthOfYear is passed through
    // unchanged.
    mCalendar.set(year, monthOfYear, dayOfMonth);
    reFreshDate();
  }

  private void reFreshDate() {
    Date date = mCalendar.getTime();
    mDateStr = TimeUtils.getDateInString(date);
    chooseDateTv.setText(mDateStr);
  }

  @Override
  public void onBackPressed() {
    exit();
  }

  /**
   * The confirm button clicks the title Save button, so it runs the same validation and request.
   * The other button closes without saving.
   */
  public void exit() {
    String title = SmlApplication.getResString(R.string.comm_save);
    String desc = SmlApplication.getResString(R.string.back_dialog_title_remind);
    showBackDialog(title, desc, new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        getTitleRightBtn().performClick();
      }
    }, new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        finish();

      }
    });

  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.choose_date_tv:
        showDataPickerDialog();
        break;
      case R.id.choose_time_tv:
        showTimePickerDialog();
        break;

    }

  }

  private void showTimePickerDialog() {
    // Each dialog is created once, starting from mCalendar at its first opening; later openings
    // reuse the same dialog.
    if (mTimePickerDialog == null) {
      mTimePickerDialog = new TimePickerDialog(mContext, this, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar
          .get(Calendar.MINUTE), true);
    }
    mTimePickerDialog.show();

  }

  private void showDataPickerDialog() {
    if (mDatePickerDialog == null) {
      mDatePickerDialog = new DatePickerDialog(mContext, this, mCalendar.get(Calendar.YEAR), mCalendar
          .get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
    }
    mDatePickerDialog.show();

  }

}
