/*
 * Shows one reminder loaded from the server by its number, and lets the user edit or delete it
 * from a popup menu. The number arrives as the "reminderno" string extra, both when the screen
 * starts and through onNewIntent, and each time a QueryCallBack request loads it, stores it in
 * mRemind and fills the text views. The edit item hands mRemind to the add/edit screen and closes
 * this one. The delete item asks for confirmation, sends a delete request, and when the server
 * accepts it, cancels the reminder's local alarm and closes. mRemind is the state that both menu
 * actions read.
 */
package com.solrotec.sml.cloudoffice.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.solrotec.sml.R;
import com.solrotec.sml.base.BaseActivity;
import com.solrotec.sml.model.response.BaseResponse;
import com.solrotec.sml.model.response.RemindDetailsResponse;
import com.solrotec.sml.net.NetManger;
import com.solrotec.sml.net.NetResponseUtils;
import com.solrotec.sml.utils.AlarmUtils;
import com.solrotec.sml.utils.DebugLog;
import com.solrotec.sml.utils.DeviceUtils;
import com.solrotec.sml.utils.ToastUtils;

import org.apache.http.Header;

public class RemindDetailsActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTitleTv, mTypeTv, mContentTv, mDateTv, mTimeTv;
    private TextView mBeforeTv;
    private Button rightBtn;
    private PopupWindow mPopupMenu;
    private NetManger mNetManger;
    /**
     * Reminder last loaded by QueryCallBack. It is null until the first accepted query, and each
     * later accepted query replaces it, including one started by onNewIntent.
     */
    private RemindDetailsResponse.Data mRemind;

    @Override
    public void initData() {
        mNetManger = NetManger.getNetManger();
        // The extra key must match the one RemindListActivity writes when a row is tapped.
        String remindNo = getIntent().getStringExtra("reminderno");
        DebugLog.i("remindNo:" + remindNo);
        mNetManger.remindQuery(remindNo, new QueryCallBack());
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_remind_details);
        mProgressLayout = (RelativeLayout) findViewById(R.id.reminder_details_progress);
        setTitleContent("提醒详情");
        mDateTv = (TextView) findViewById(R.id.reminder_details_date_tv);
        mTimeTv = (TextView) findViewById(R.id.reminder_details_time_tv);
        mBeforeTv = (TextView) findViewById(R.id.reminder_details_early_tv);
        mTitleTv = (TextView) findViewById(R.id.reminder_details_title_tv);
        mTypeTv = (TextView) findViewById(R.id.reminder_details_type_tv);
        mContentTv = (TextView) findViewById(R.id.reminder_details_content_tv);
    }

    @Override
    public void initEvent() {
        setTitleBackEvent();
        // Kept as the anchor view for the popup in showPopupMenu.
        rightBtn = getTitleRightBtn();
        setTitleRightButton(R.string.comm_more, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPopupMenu();
            }
        });
    }

    private void showPopupMenu() {
        // Both offsets are given in dp and converted to pixels for this device. The x offset is
        // negated below so the menu shifts left of the button's left edge.
        int xoff = DeviceUtils.dip2px(mContext, 90);
        int yoff = DeviceUtils.dip2px(mContext, 8);
        // The popup is built on the first call only; later calls reuse it and just toggle it.
        if (mPopupMenu == null) {
            View popupView = mInflater.inflate(R.layout.popup_reminder_details_more, null);
            popupView.findViewById(R.id.popup_edit_tv).setOnClickListener(this);
            popupView.findViewById(R.id.popup_delete_tv).setOnClickListener(this);
            mPopupMenu = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // A background drawable together with outside-touchable and focusable lets a touch
            // outside the popup or the back key close it.
            mPopupMenu.setBackgroundDrawable(new ColorDrawable());
            mPopupMenu.setOutsideTouchable(true);
            mPopupMenu.setFocusable(true);
        }
        if (mPopupMenu.isShowing()) {
            mPopupMenu.dismiss();
        } else {
            mPopupMenu.showAsDropDown(rightBtn, -xoff, yoff);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Runs when an intent is delivered to the existing activity. It queries the reminder named
        // by the new extra, and the old mRemind stays in place until that query is accepted.
        super.onNewIntent(intent);
        String remindNo = intent.getStringExtra("reminderno");
        mNetManger.remindQuery(remindNo, new QueryCallBack());
    }

    private void setView() {
        // Splits the remind time at spaces. A value made of a date, one space and a time puts each
        // part in its own view, and any parts after the second are ignored. With fewer than two
        // parts, the date and time views keep their old text.
        String[] timeArray = mRemind.getRemindTime().split(" ");
        if (timeArray != null && timeArray.length >= 2) {
            mDateTv.setText(timeArray[0]);
            mTimeTv.setText(timeArray[1]);
        }
        mTitleTv.setText(mRemind.getTitle());
        // Type and before-time are objects, and their getText gives the label shown.
        mTypeTv.setText(mRemind.getType().getText());
        mContentTv.setText(mRemind.getContent());
        mBeforeTv.setText(mRemind.getBeforeTime().getText());
    }

    private void dismissPopup() {
        if (mPopupMenu != null && mPopupMenu.isShowing()) {
            mPopupMenu.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // The popup is closed first so it does not stay over the next screen or the dialog.
        dismissPopup();
        // Both items read the loaded reminder, so they do nothing until the query has set mRemind.
        if (mRemind == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.popup_edit_tv:// 编辑
                Intent intent = new Intent(mContext, RemindAddEditActicity.class);
                intent.putExtra("reminder", mRemind);
                startActivity(intent);
                // Finishing here means that leaving the editor returns to whatever opened this
                // screen, not to these details.
                finish();
                break;
            case R.id.popup_delete_tv:// 删除
                showAlertDialog("确认删除吗?", R.string.comm_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // The number is sent as a string, and DeleteCallBack handles the result.
                        mNetManger.remindDeleteRemind(String.valueOf(mRemind.getRemindNo()), new DeleteCallBack());
                    }
                }, R.string.comm_cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        hidenDialog();
                    }
                });
                break;
        }
    }

    /**
     * Shows the progress layout while the query runs. On a status accepted by checkResponseStatus,
     * it stores the data and fills the views; a refused status leaves the screen as it was, and a
     * failure hides the progress and shows a request-error toast.
     */
    private class QueryCallBack extends BaseJsonHttpResponseHandler<RemindDetailsResponse> {

        @Override
        public void onStart() {
            super.onStart();
            showProgressBar();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, RemindDetailsResponse response) {
            DebugLog.i("rawJsonResponse:" + rawJsonResponse);
            hideProgressBar();
            if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
                mRemind = response.getData();
                setView();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, RemindDetailsResponse errorResponse) {
            hideProgressBar();
            ToastUtils.showErrRequest();
        }

        @Override
        protected RemindDetailsResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            // Parses both success and failure bodies into the same type; isFailure is not used.
            return mGson.fromJson(rawJsonData, RemindDetailsResponse.class);
        }

    }

    /**
     * Handles the delete request: progress is shown while it runs, and a failure hides it and
     * shows the request-error toast.
     */
    private class DeleteCallBack extends BaseJsonHttpResponseHandler<BaseResponse> {

        @Override
        public void onStart() {
            super.onStart();
            showProgressBar();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResponse response) {
            hideProgressBar();
            if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
                ToastUtils.showToast("删除成功!");
                // mRemind is set here, because the menu handler returns early while it is null.
                // The alarm is cancelled only after the server accepts the delete.
                AlarmUtils.cancelReminder(mContext, mRemind.getRemindNo());
                finish();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResponse errorResponse) {
            hideProgressBar();
            ToastUtils.showErrRequest();
        }

        @Override
        protected BaseResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            return mGson.fromJson(rawJsonData, BaseResponse.class);
        }
    }


}
