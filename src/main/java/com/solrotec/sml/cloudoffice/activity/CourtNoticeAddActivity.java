/*
 * Screen that creates a new court notice or edits an existing one, then either just saves it or
 * saves it and shares a text summary of it. initData reads an optional notice from the intent.
 * When one is present, initView fills the form from it and saving sends an EditNotice carrying its
 * number; otherwise saving sends an AddNotice. initView also starts two base-list requests, whose
 * KeyBack callbacks fill the event and type spinners and, when editing, select the stored entries.
 * Date and time come from picker dialogs that write through one shared Calendar into mDateStr and
 * mTimeStr. mIsSaved changes what back and the share button do after a successful save.
 */
package com.solrotec.sml.cloudoffice.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.MailShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.solrotec.sml.R;
import com.solrotec.sml.SmlApplication;
import com.solrotec.sml.base.BaseActivity;
import com.solrotec.sml.cooperation.adapter.CommSpinnerAdapter;
import com.solrotec.sml.model.params.AddNotice;
import com.solrotec.sml.model.params.BaseListParams;
import com.solrotec.sml.model.params.EditNotice;
import com.solrotec.sml.model.response.CommListResponse;
import com.solrotec.sml.model.response.CommMap;
import com.solrotec.sml.model.response.CourtNoticeDetailsResponse;
import com.solrotec.sml.model.response.MineInfoResponse;
import com.solrotec.sml.model.response.RemindDetailsResponse;
import com.solrotec.sml.net.NetManger;
import com.solrotec.sml.net.NetResponseUtils;
import com.solrotec.sml.utils.DeviceUtils;
import com.solrotec.sml.utils.StringUtils;
import com.solrotec.sml.utils.TimeUtils;
import com.solrotec.sml.utils.ToastUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

public class CourtNoticeAddActivity extends BaseActivity implements View.OnClickListener,
        DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    /**
     * Tag handed to KeyBack for the type-list request, so the shared callback can tell the type
     * response from the event response.
     */
    public static final String LOCATION = "location";
    /**
     * Tag handed to KeyBack for the event-list request.
     */
    public static final String ACTION = "action";
    /**
     * Intent extra key under which a notice to edit is passed in.
     */
    public static String COURTNOTICENO = "courtnoticE_no";
    private TextView mDateTv;
    private TextView mTimeTv;
    private Spinner mEventSpn;
    /**
     * Shared by both pickers, so the date picker and the time picker seed from and write into the
     * same instant.
     */
    private Calendar mCalendar;
    private Spinner mTypeSpn;
    private EditText mAddressEt;
    private EditText mOtherEt;
    /**
     * Date and time text, later joined with one space into the notice time. They come either from
     * the edited notice or from the pickers.
     */
    private String mDateStr;
    private String mTimeStr;
    private String mRemark;
    private String mLocation;
    private EditText mReceiverEt;
    private EditText mSenderEt;
    /**
     * Type list from the server. It stays null until the type response arrives.
     */
    private List<CommMap> mTypeList;
    private DatePickerDialog mDatePickerDialog;
    private TimePickerDialog mTimePickerDialog;
    private CommSpinnerAdapter mLocAdapter;
    private CommSpinnerAdapter mActionAdapter;
    private List<CommMap> mEventList;
    /**
     * Currently chosen type and event. When editing, they start as the notice's stored entries and
     * KeyBack later looks them up in the loaded lists.
     */
    private CommMap mTypeMap;
    private CommMap mEventMap;
    private EditText mTitleEt;
    private String mTitle;
    /**
     * Set true only in AddNoticeBack after a successful save response.
     */
    private boolean mIsSaved;
    private NetManger mNetManger;

    private String mReceiver;
    private String mSender;
    /**
     * Notice being edited. Null means the screen creates a new notice.
     */
    private CourtNoticeDetailsResponse.Data data;

    @Override
    public void initData() {
        mCalendar = Calendar.getInstance();
        mNetManger = NetManger.getNetManger();
        // Null when the extra is absent, which puts the screen in create mode.
        data = (CourtNoticeDetailsResponse.Data) getIntent().getSerializableExtra(COURTNOTICENO);
        // Registers the share platforms before any share dialog can open.
        initShare();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_court_notic_add);
        mProgressLayout = (RelativeLayout) findViewById(R.id.court_notification_add_progress);
        setTitleContent("通知");
        mTitleEt = (EditText) findViewById(R.id.court_notice_title);
        mDateTv = (TextView) findViewById(R.id.court_notice_date_tv);
        mTimeTv = (TextView) findViewById(R.id.court_notice_time_tv);

        mEventSpn = (Spinner) findViewById(R.id.court_notice_action_spn);
        mReceiverEt = (EditText) findViewById(R.id.court_notice_receiver);
        mSenderEt = (EditText) findViewById(R.id.court_notice_sender);

        BaseListParams eventParams = new BaseListParams("CourtNotice", "event");
        mActionAdapter = new CommSpinnerAdapter(mActivity);
        mEventSpn.setAdapter(mActionAdapter);
        // Asynchronous request; KeyBack tagged ACTION fills the event spinner when it answers.
        mNetManger.getBaseList(eventParams, new KeyBack(ACTION));
        mEventSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Also runs for the selection KeyBack sets programmatically, so mEventMap follows
                // the spinner.
                mEventMap = mEventList.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mTypeSpn = (Spinner) findViewById(R.id.court_notice_add_type_spn);
        mLocAdapter = new CommSpinnerAdapter(mActivity);
        mTypeSpn.setAdapter(mLocAdapter);
        BaseListParams typeParams = new BaseListParams("CourtNotice", "type");
        mNetManger.getBaseList(typeParams, new KeyBack(LOCATION));
        mTypeSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This also fires for the initial and programmatic selections. An edited notice
                // whose stored type is the one named below keeps its stored address while that type
                // stays selected; any other pick of that type loads the profile address.
                mTypeMap = mTypeList.get(position);
                // fill in the address from the user's profile
                if (mTypeMap.getText().equals("办公地址") && (data == null || !mTypeMap.equals(data.getType()))) {
                    // Asynchronous; MineCallBack writes the profile address into the address field
                    // when it answers.
                    mNetManger.mineQuery(new MineCallBack());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mAddressEt = (EditText) findViewById(R.id.court_notice_address);
        mOtherEt = (EditText) findViewById(R.id.court_notice_other);
        if (data != null) {
            // A value such as "D T" gives date "D" and time "T". A value with no space fills only
            // the date and leaves mTimeStr unset.
            String[] timeArray = data.getNoticeTime().split(" ");
            if (timeArray != null && timeArray.length >= 2) {
                mDateStr = timeArray[0];
                mTimeStr = timeArray[1];
            }
            if (timeArray != null && timeArray.length == 1) {
                mDateStr = timeArray[0];
            }
            mTitleEt.setText(data.getTitle());
            mDateTv.setText(mDateStr);
            mTimeTv.setText(mTimeStr);

            mLocation = data.getLocation();
            mAddressEt.setText(data.getLocation());
            mRemark = data.getRemark();
            mOtherEt.setText(data.getRemark());

            // KeyBack uses indexOf on this entry and on mEventMap to select the stored values once
            // the lists load.
            mTypeMap = data.getType();

            mReceiverEt.setText(data.getAddressee());
            mSenderEt.setText(data.getSender());
            mEventMap = data.getEvent();
        }
    }

    @Override
    public void initEvent() {
        // The left title button leads to the same exit path as the back key.
        findViewById(R.id.title_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });
        // The right title button routes through onClick to saveAction(true), saving and then
        // offering to share.
        setTitleRightButton("一键分享", this);
        mDateTv.setOnClickListener(this);
        mTimeTv.setOnClickListener(this);
    }


    /**
     * Registers WeChat chat, WeChat circle (the second handler has setToCircle), email and SMS
     * handlers. showMyDialog later limits the share panel to these four platforms.
     */
    private void initShare() {
        addWXPlatform();
        addEmail();
        addSMS();
    }

    private void addWXPlatform() {
        String appId = "YOUR_WEIXIN_APP_ID";
        String appSecret = "YOUR_WEIXIN_APP_SECRET";
        UMWXHandler wxHandler = new UMWXHandler(mContext, appId, appSecret);
        wxHandler.addToSocialSDK();
        UMWXHandler wxCircleHandler = new UMWXHandler(mContext, appId, appSecret);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
    }

    private void addEmail() {
        EmailHandler emailHandler = new EmailHandler();
        emailHandler.addToSocialSDK();
    }

    private void addSMS() {
        SmsHandler smsHandler = new SmsHandler();
        smsHandler.addToSocialSDK();
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    /**
     * Leaves at once after a successful save. Otherwise it asks first: one button saves without
     * sharing, the other finishes and drops the changes.
     */
    public void exit() {
        if (mIsSaved) {
            finish();
            return;
        }
        String desc = SmlApplication.getResString(R.string.back_dialog_title_notice);
        String title = SmlApplication.getResString(R.string.comm_save);
        showBackDialog(title, desc, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On success AddNoticeBack finishes the screen because mIsShared is false. The
                // dialog is dismissed here whatever the outcome of the save.
                saveAction(false);
                mBackDialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // The activity is the listener for the date field, the time field and the right title
        // button.
        switch (v.getId()) {
            case R.id.court_notice_date_tv:
                showDataPickerDialog();
                break;
            case R.id.court_notice_time_tv:
                showTimePickerDialog();
                break;
            case R.id.title_right_btn:
                saveAction(true);
                break;
            default:
                break;
        }
    }

    /**
     * Kept in a field because the save result arrives later in AddNoticeBack, which reads it to
     * choose between sharing and finishing.
     */
    boolean mIsShared;

    /**
     * Once a save has succeeded, further calls skip the network and reopen the share dialog.
     * Otherwise it validates and sends an add or edit request, and both use the same callback.
     */
    public void saveAction(boolean isShared) {
        mIsShared = isShared;
        DeviceUtils.hidenSoftKeyBoard(mContext, getTitleRightBtn());
        if (!mIsSaved) {
            if (checkInfo()) {
                if(data==null){
                    AddNotice addNotice=new AddNotice();
                    // Needs an event and a type already chosen; either the edited notice or
                    // KeyBack supplies them.
                    addNotice.setEvent(mEventMap.getKey());
                    addNotice.setType(mTypeMap.getKey());
                    addNotice.setLocation(mLocation);
                    addNotice.setRemark(mRemark);
                    addNotice.setSender(mSender);
                    addNotice.setTitle(mTitle);
                    addNotice.setAddressee(mReceiver);
                    // Joined in the same "date time" shape that initView splits when editing.
                    String noticeTime = mDateStr + " " + mTimeStr;
                    addNotice.setNoticeTime(noticeTime);
                    mNetManger.noticeAddEdit(addNotice,new AddNoticeBack());
                }else {
                    EditNotice editNotice=new EditNotice();
                    editNotice.setEvent(mEventMap.getKey());
                    editNotice.setType(mTypeMap.getKey());
                    editNotice.setLocation(mLocation);
                    editNotice.setRemark(mRemark);
                    editNotice.setSender(mSender);
                    editNotice.setTitle(mTitle);
                    editNotice.setAddressee(mReceiver);
                    String noticeTime = mDateStr + " " + mTimeStr;
                    editNotice.setNoticeTime(noticeTime);
                    // The edit request differs from the add request only by this notice number.
                    editNotice.setCourtNoticeNo(data.getCourtNoticeNo());
                    mNetManger.noticeAddEdit(editNotice,new AddNoticeBack());
                }
            }
        } else {
            showMyDialog();
        }
    }

    /**
     * Copies every text field into the member fields first, so the request and the share message
     * use the same values. The seven messages must stay in the same order as the seven values
     * passed below.
     */
    private boolean checkInfo() {
        mLocation = mAddressEt.getText().toString();
        mRemark = mOtherEt.getText().toString();
        mReceiver = mReceiverEt.getText().toString();
        mSender = mSenderEt.getText().toString();
        mTitle = mTitleEt.getText().toString();
        String[] msg = {
                "日期不能为空", "时间不能为空", "地址不能为空",
                "备注不能为空", "收件人不能为空", "发件人不能为空",
                "标题不能为空",
        };
        return !StringUtils.isEmptyWithToast(msg, new String[]{mDateStr, mTimeStr,
                mLocation, mRemark, mReceiver, mSender, mTitle});
    }

    /**
     * Handles the add/edit response. It shows progress while the request runs and decides what
     * happens after a save.
     */
    private class AddNoticeBack extends BaseJsonHttpResponseHandler<RemindDetailsResponse> {

        @Override
        public void onStart() {
            super.onStart();
            showProgressBar();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, RemindDetailsResponse response) {
            hideProgressBar();
            // On a status the check rejects, only the progress bar is hidden; mIsSaved stays
            // false, so a later save retries the request.
            if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
                mIsSaved = true;
                if (mIsShared) {
                    showMyDialog();
                } else {
                    finish();
                    SmlApplication.showToast(R.string.save_success);
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, RemindDetailsResponse errorResponse) {
            hideProgressBar();
            ToastUtils.showErrRequest();
        }

        @Override
        protected RemindDetailsResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            return mGson.fromJson(rawJsonData, RemindDetailsResponse.class);
        }
    }

    Dialog mMyDialog;

    /**
     * Builds the share text from the saved values. The dialog view and its listeners are built on
     * the first call only and reused on later calls.
     */
    private void showMyDialog() {
        String format = "收件人:%1$s,时间:%2$s,事件:%3$s,地点:%4$s,备注:%5$s,发件人:%6$s。" +
                " 欢迎使用[搜名律],下载地址：http://app.example/sml";
        // Six positional values fill %1$s to %6$s in order; the second is date and time joined by
        // a space.
        final String msg = String.format(format, mReceiver, mDateStr + " " + mTimeStr,
                mEventMap.getText(), mLocation, mRemark, mSender);
        if (mMyDialog == null) {
            View dialogView = mInflater.inflate(R.layout.dialog_notice_send, null);
            mMyDialog = buildAlertDialog(dialogView);
            TextView descTxt = (TextView) dialogView.findViewById(R.id.dialog_desc);
            descTxt.setText(msg);
            TextView cancelDialog = (TextView) dialogView.findViewById(R.id.dialog_cancel);
            TextView confirmDialog = (TextView) dialogView.findViewById(R.id.dialog_confirm);
            cancelDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMyDialog.dismiss();
                }
            });
            confirmDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMyDialog.dismiss();
                    setShareContent(msg);
                    // Limits the share panel to the four platforms registered in initShare.
                    mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                            SHARE_MEDIA.EMAIL, SHARE_MEDIA.SMS);
                    mController.openShare(mActivity, new SocializeListeners.SnsPostListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onComplete(SHARE_MEDIA share_media, int i, SocializeEntity socializeEntity) {
                            // A completed share closes the screen.
                            finish();
                        }
                    });
                }
            });
        }
        mMyDialog.show();
    }

    /**
     * Created once and seeded from mCalendar at that moment; later calls reuse the same dialog.
     */
    private void showDataPickerDialog() {
        if (mDatePickerDialog == null) {
            mDatePickerDialog = new DatePickerDialog(mContext, this,
                    mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
                    mCalendar.get(Calendar.DAY_OF_MONTH));
        }
        mDatePickerDialog.show();
    }

    /**
     * Social share service used by setShareContent to store content and by showMyDialog to open
     * the share panel.
     */
    private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    /**
     * Share title for WeChat, circle and mail; SMS content gets no title.
     */
    private String title = "搜名律";

    /**
     * Registers one content object per platform, each carrying the same text.
     */
    private void setShareContent(String content) {
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(content);
        weixinContent.setTitle(title);
        mController.setShareMedia(weixinContent);

        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(content);
        circleMedia.setTitle(title);
        mController.setShareMedia(circleMedia);

        MailShareContent mail = new MailShareContent();
        mail.setTitle(title);
        mail.setShareContent(content);
        mController.setShareMedia(mail);

        SmsShareContent sms = new SmsShareContent();
        sms.setShareContent(content);
        mController.setShareMedia(sms);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Sets only year, month and day, so an hour and minute picked earlier are kept.
        mCalendar.set(year, monthOfYear, dayOfMonth);
        reFreshDate();
    }

    private void reFreshDate() {
        Date date = mCalendar.getTime();
        mDateStr = TimeUtils.getTime(date, TimeUtils.DATE_FORMAT_DATE);
        mDateTv.setText(mDateStr);
    }

    private void showTimePickerDialog() {
        if (mTimePickerDialog == null) {
            mTimePickerDialog = new TimePickerDialog(mContext, this,
                    mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), true);
        }
        mTimePickerDialog.show();
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Seconds are zeroed so only the picked hour and minute remain in the Calendar.
        mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        mCalendar.set(Calendar.MINUTE, minute);
        mCalendar.set(Calendar.SECOND, 0);
        reFreshTime();
    }

    private void reFreshTime() {
        Date date = mCalendar.getTime();
        mTimeStr = TimeUtils.getTime(date, TimeUtils.DATE_FORMAT_TIME);
        mTimeTv.setText(mTimeStr);
    }

    /**
     * One callback class serves both list requests; the tag given at construction tells which list
     * a response fills.
     */
    private class KeyBack extends BaseJsonHandler<CommListResponse> {

        private String type;

        private KeyBack(String type) {
            this.type = type;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, CommListResponse response) {
            super.onSuccess(statusCode, headers, rawJsonResponse, response);
            if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
                if (ACTION.equals(type)) {
                    mEventList = response.getList();
                    mActionAdapter.setList(mEventList);
                    if (data != null) {
                        // When editing, selects the stored event. A new notice defaults to the
                        // first event.
                        int i = mEventList.indexOf(mEventMap);
                        mEventSpn.setSelection(i);
                    } else {
                        mEventMap = mEventList.get(0);
                    }
                } else if (LOCATION.equals(type)) {
                    mTypeList = response.getList();
                }
                // This runs after both the event and the type responses, which can arrive in
                // either order. mTypeList stays null until the type list arrives, hence the null
                // check below. A new notice takes the first type only from the type response, so
                // a later event response keeps a type the user has already picked.
                mLocAdapter.setList(mTypeList);
                if (data != null && mTypeList != null) {
                    int indexOf = mTypeList.indexOf(mTypeMap);
                    mTypeSpn.setSelection(indexOf);
                } else if(LOCATION.equals(type)){
                    mTypeMap = mTypeList.get(0);
                }
            }
        }

        @Override
        protected CommListResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            return mGson.fromJson(rawJsonData, CommListResponse.class);
        }
    }

    /**
     * Fetches the user's profile and puts its address into the address field. checkInfo reads that
     * field again at save time, so later typing still takes effect.
     */
    private class MineCallBack extends BaseJsonHttpResponseHandler<MineInfoResponse> {

        @Override
        public void onStart() {
            super.onStart();
            showProgressBar();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MineInfoResponse response) {
            hideProgressBar();
            if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
                // Replaces whatever address the field held.
                mAddressEt.setText(response.getData().getAddress());
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, MineInfoResponse errorResponse) {
            handleOnFailure();
        }

        @Override
        protected MineInfoResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            return mGson.fromJson(rawJsonData, MineInfoResponse.class);
        }
    }
}
