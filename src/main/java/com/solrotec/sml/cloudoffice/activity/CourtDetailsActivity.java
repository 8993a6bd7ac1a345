/*
 * Shows one court's details and its halls, lets the user call the court or open its address on a
 * map, and lets the user report on a hall's phone number. The court number arrives in the court_no
 * extra, and initEvent requests the details; DetailsCallBack stores them in data and renders them
 * through setView. A Hall object delivered by the default EventBus while the activity is started
 * leads to a phone-number request for that hall. MobileCallBack then opens a dialog that can dial
 * the number or send the radio choice through hallMobileWork.
 */
package com.solrotec.sml.cloudoffice.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrotec.sml.R;
import com.solrotec.sml.base.BaseActivity;
import com.solrotec.sml.cloudoffice.adapter.CourtDetailsAdapter;
import com.solrotec.sml.model.response.BaseResponse;
import com.solrotec.sml.model.response.CourtDetailsMobile;
import com.solrotec.sml.model.response.CourtDetailsResponse;
import com.solrotec.sml.net.NetManger;
import com.solrotec.sml.net.NetResponseUtils;
import com.solrotec.sml.utils.DebugLog;
import com.solrotec.sml.utils.ImageOptionUtils;
import com.solrotec.sml.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

/**
 * 法庭详情
 */
public class CourtDetailsActivity extends BaseActivity implements View.OnClickListener {

    private TextView mNameTv, mCountyTv, mMobileTv, mAddressTv;
    private ListView mListView;
    private CourtDetailsAdapter mAdapter;
    /**
     * Stays -1 when the intent has no court_no extra; initData then shows an error toast.
     */
    private int mCourtNo;

    private NetManger mNetManger;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;
    private ImageView mHeadIv;
    /**
     * Null until the details request succeeds; the click handlers check it before use.
     */
    private CourtDetailsResponse.Data data;
    /**
     * Set from the last Hall event and used by the phone dialog for the title.
     */
    private String mHallName;
    private EventBus mEventBus;
    /**
     * Set from the last Hall event; used both for the phone query and for the later hallMobileWork
     * report.
     */
    private int mCourtHallNo;
    /**0：有用，1：无效*/
    private int mType;

    Dialog mCallDialog;
    private Dialog mMobileDialog;
    private RadioGroup mRadioGroup;
    private TextView mDialogNameTv;
    public TextView mDialogMobileTv;
    public TextView mDialogCancelTxt;
    public TextView mDialogConfirmTxt;

    /**
     * Starts this activity for one court, passing its number as the court_no extra that initData
     * reads.
     */
    public static void show(Activity context, int courtNo) {
        Intent intent = new Intent(context, CourtDetailsActivity.class);
        intent.putExtra("court_no", courtNo);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        mImageLoader = ImageLoader.getInstance();
        mEventBus = EventBus.getDefault();
        mOptions = ImageOptionUtils.getNetOptionsBuilder().build();
        mNetManger = NetManger.getNetManger();
        // -1 is the marker for a missing extra.
        mCourtNo = getIntent().getIntExtra("court_no", -1);
        if(mCourtNo == -1){
            ToastUtils.showErrRequest();
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_court_details);

        mProgressLayout = (RelativeLayout) findViewById(R.id.court_details_progress);
        setTitleContent("法庭详情");

        mNameTv = (TextView) findViewById(R.id.court_details_name);
        mCountyTv = (TextView) findViewById(R.id.court_details_county);
        mMobileTv = (TextView) findViewById(R.id.court_details_mobile);
        mAddressTv = (TextView) findViewById(R.id.court_details_address);
        mHeadIv  = (ImageView) findViewById(R.id.court_details_img);

        mListView = (ListView) findViewById(R.id.listview);
        mAdapter = new CourtDetailsAdapter(mActivity);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void initEvent() {
        setTitleBackEvent();
        mMobileTv.setOnClickListener(this);
        mAddressTv.setOnClickListener(this);

        // Uses the mCourtNo read in initData, so initData has to run before this.
        mNetManger.courtDetails(mCourtNo, new DetailsCallBack());
    }

    private void setView(CourtDetailsResponse.Data data){
        mNameTv.setText(data.getName());
        // The county is optional in the response; without it the county text is left as the layout
        // sets it.
        if(data.getCounty() != null){
            mCountyTv.setText(data.getCounty().getText());
        }
        mMobileTv.setText(data.getMobile());
        mAddressTv.setText(data.getAddress());

        mImageLoader.displayImage(data.getImgUrl(), mHeadIv, mOptions);

        // The halls become the rows of the list below the header details.
        mAdapter.setList(data.getCourtHall());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so Hall events posted while the activity is
        // stopped are not received.
        mEventBus.register(this);
    }

    @Override
    protected void onStop() {
        mEventBus.unregister(this);
        super.onStop();
    }

    /**
     * Runs on the main thread for each Hall event; stores the hall's name and number, then
     * requests its phone number, whose callback opens the dialog.
     */
    public void onEventMainThread(CourtDetailsResponse.Hall hall) {
        mHallName = hall.getName();
        mCourtHallNo = hall.getCourtHallNo();

        mNetManger.courtQueryMobile(mCourtHallNo,new MobileCallBack());
    }

    private void showMobileDialog(CourtDetailsMobile mobile){

        // The dialog and its views are built anew on each call, and the fields are pointed at the
        // new views.
        View dialogView = mInflater.inflate(R.layout.dialog_court_mobile, null);
        mDialogNameTv = (TextView) dialogView.findViewById(R.id.dialog_name);
        mDialogMobileTv = (TextView) dialogView.findViewById(R.id.dialog_mobile);
        mDialogCancelTxt = (TextView) dialogView.findViewById(R.id.dialog_cancel);
        mDialogConfirmTxt = (TextView) dialogView.findViewById(R.id.dialog_confirm);

        mRadioGroup = (RadioGroup)dialogView.findViewById(R.id.radioGroup);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // If no radio button is picked, mType keeps its last value, 0 on first use, and
                // confirm sends that.
                switch (checkedId) {
                    case R.id.hall_youyong_rb:
                        mType = 0;
                        break;
                    case R.id.hall_wuxiao_rb:
                        mType = 1;
                        break;
                }
            }
        });

        mMobileDialog = buildAlertDialog(dialogView);
        mDialogNameTv.setText(mHallName);
        // Final so the local listener class can read it when the number is tapped.
        final String strMobile = mobile.getData().getMobile();
        mDialogMobileTv.setText(strMobile);
        // Confirm sends the mark for the current hall, and tapping the number opens the call
        // dialog or shows a toast when it is empty. Any click, including cancel, closes this
        // dialog afterwards.
        class ActionDialogListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.dialog_confirm:
                        mNetManger.hallMobileWork(mCourtHallNo, mType, new MobileWorkCallBack());
                        break;
                    case R.id.dialog_mobile:
                        if(!TextUtils.isEmpty(strMobile)) {
                            showCallDialog(strMobile);
                        } else{
                            ToastUtils.showToast("电话号码为空!");
                        }

                        break;
                }

                mMobileDialog.dismiss();
            }
        }

        ActionDialogListener actionListener = new ActionDialogListener();
        mDialogMobileTv.setOnClickListener(actionListener);
        mDialogCancelTxt.setOnClickListener(actionListener);
        mDialogConfirmTxt.setOnClickListener(actionListener);

        if (!mMobileDialog.isShowing()) {
            mMobileDialog.show();
        } else {
            mMobileDialog.dismiss();
        }
    }

    /**
     * 拨打电话对话框
     */
    private void showCallDialog(final String mobile) {

        // Only confirm starts the call; cancel and confirm both close the dialog.
        View dialogView = mInflater.inflate(R.layout.dialog_call, null);
        TextView dialogDesc = (TextView) dialogView.findViewById(R.id.dialog_call_desc);
        TextView dialogCancelTxt = (TextView) dialogView.findViewById(R.id.dialog_cancel);
        TextView dialogConfirmTxt = (TextView) dialogView.findViewById(R.id.dialog_confirm);
        mCallDialog = buildAlertDialog(dialogView);
        dialogDesc.setText("您将要拨打" + mobile);

        class ActionDialogListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.dialog_confirm:
                        // ACTION_CALL dials at once rather than opening the dialer, and needs the
                        // CALL_PHONE permission.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        break;
                }

                mCallDialog.dismiss();
            }
        }

        ActionDialogListener actionListener = new ActionDialogListener();
        dialogCancelTxt.setOnClickListener(actionListener);
        dialogConfirmTxt.setOnClickListener(actionListener);

        mCallDialog.show();
    }

    /**
     * Handles taps on the court's own phone number and address.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.court_details_mobile:
                // 详情尚未加载或无号码时按空号码处理
                final String strMobile = (data != null && data.getMobile() != null) ? data.getMobile().trim() : "";
                if(!TextUtils.isEmpty(strMobile)) {
                    showAlertDialog("您将要拨打" + strMobile, R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The number was trimmed above, so surrounding spaces do not reach the
                            // tel: URI.
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + strMobile));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }, R.string.cancel, null);
                } else{
                    ToastUtils.showToast("电话号码为空!");
                }
                break;
            case R.id.court_details_address:
                // Opens the map only after details have loaded and the address is non-empty, and
                // passes it as the address extra.
                if (data != null && !TextUtils.isEmpty(data.getAddress())) {
                    Intent intent = new Intent(this, BaiduMapActivity.class);
                    intent.putExtra("address", data.getAddress());
                    startActivity(intent);
                }
                break;
        }
    }

    private class DetailsCallBack extends BaseJsonHttpResponseHandler<CourtDetailsResponse> {

        @Override
        public void onStart() {
            super.onStart();
            // The progress bar is shown for the details request and hidden again on success.
            showProgressBar();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, CourtDetailsResponse response) {
            hideProgressBar();
            DebugLog.i(rawJsonResponse);
            // If the status check fails, data stays as it was and the views keep their old
            // content.
            if(NetResponseUtils.checkResponseStatus(statusCode,response)){
                data = response.getData();

                setView(data);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, CourtDetailsResponse errorResponse) {
            handleOnFailure();
        }

        @Override
        protected CourtDetailsResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            return mGson.fromJson(rawJsonData,CourtDetailsResponse.class);
        }
    }

    private class MobileCallBack extends BaseJsonHttpResponseHandler<CourtDetailsMobile> {

        @Override
        public void onStart() {
            super.onStart();
            // The progress bar is also shown while a hall's phone number is fetched.
            showProgressBar();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, CourtDetailsMobile response) {
            DebugLog.i(rawJsonResponse);
            hideProgressBar();
            if(NetResponseUtils.checkResponseStatus(statusCode,response)){
                // The dialog opens only when the phone response passes the status check.
                showMobileDialog(response);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, CourtDetailsMobile errorResponse) {
            handleOnFailure();
        }

        @Override
        protected CourtDetailsMobile parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            return mGson.fromJson(rawJsonData,CourtDetailsMobile.class);
        }
    }

    /**
     * Has no onStart override, so no progress bar is shown for the report request, though
     * onSuccess still calls hideProgressBar.
     */
    private class MobileWorkCallBack extends BaseJsonHttpResponseHandler<BaseResponse> {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResponse response) {
            hideProgressBar();
            if(NetResponseUtils.checkResponseStatus(statusCode,response)){
                // A toast confirms the report only when the response passes the status check.
                ToastUtils.showSuccessHandle();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResponse errorResponse) {
            handleOnFailure();
        }

        @Override
        protected BaseResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            return mGson.fromJson(rawJsonData,BaseResponse.class);
        }
    }
}
