/*
 * Shows one case, looked up by the casemanNo extra, and offers edit and delete from a popup menu.
 * initData reads the number and prepares the network and image loaders, initView binds the text
 * fields, and initEvent sends the detail query. When the reply carries data, it is kept in the
 * data field and the fields and case photo are filled. Only then is the title-bar menu button
 * added, so edit and delete always act on a loaded case. Edit hands data to CaseManAddActivity and
 * closes this screen; delete asks for confirmation, calls the server and closes on success.
 */
package com.solrotec.sml.cloudoffice.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrotec.sml.R;
import com.solrotec.sml.base.BaseActivity;
import com.solrotec.sml.model.response.BaseResponse;
import com.solrotec.sml.model.response.CaseManDetailsResponse;
import com.solrotec.sml.net.NetManger;
import com.solrotec.sml.net.NetResponseUtils;
import com.solrotec.sml.utils.DebugLog;
import com.solrotec.sml.utils.DeviceUtils;
import com.solrotec.sml.utils.ImageOptionUtils;
import com.solrotec.sml.utils.ToastUtils;

import org.apache.http.Header;

/**
 * 功能 : 案件详细
 */

public class CaseManDetailsActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTitleEt;
    private TextView mPropertySpn;
    private TextView mProgramEt;
    private TextView mRoleEt;
    private TextView mOwnerEt;
    private TextView mReasonEt;
    private TextView mNoEt;
    /**
     * Case key taken from the extra, or 0 when the extra is missing. The same value is used for
     * both the detail query and the delete request.
     */
    private int mCaseNo;
    private NetManger mNetManger;
    /** 案件现场照片 */
    private ImageView mCaseIv;
    private PopupWindow mPopupMenu;
    private Button mButton;
    /**
     * The last case body received. It is set by DetailsCallBack, read by setView, and passed whole
     * to the edit screen.
     */
    private CaseManDetailsResponse.Data data;

    private ImageLoader mImageLoader;

    private DisplayImageOptions mOptions;

    @Override
    public void initData() {
        mCaseNo = getIntent().getIntExtra("casemanNo", 0);
        mNetManger = NetManger.getNetManger();
        mImageLoader = ImageLoader.getInstance();
        // Options are built once here and reused for every image shown on this screen.
        mOptions = ImageOptionUtils.getNetOptionsBuilder().build();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_case_details);
        setTitleContent("案件详情");
        mTitleEt = (TextView)findViewById(R.id.case_add_title_et);
        mNoEt = (TextView)findViewById(R.id.case_add_no_et);
        mProgramEt = (TextView)findViewById(R.id.case_add_program_et);
        mRoleEt = (TextView)findViewById(R.id.case_add_role_et);
        mOwnerEt = (TextView)findViewById(R.id.case_add_owner_et);
        mReasonEt = (TextView)findViewById(R.id.case_add_reason_et);
        mPropertySpn = (TextView)findViewById(R.id.case_add_property_spn);
        mCaseIv = (ImageView)findViewById(R.id.case_img);
    }

    @Override
    public void initEvent() {
        setTitleBackEvent();
        // Sent from initEvent, after initView has bound the views that setView writes into.
        mNetManger.caseManQueryDetails(mCaseNo, new DetailsCallBack());
    }

    private class DetailsCallBack extends BaseJsonHandler<CaseManDetailsResponse> {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, CaseManDetailsResponse response) {
            super.onSuccess(statusCode, headers, rawJsonResponse, response);
            if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
                data = response.getData();
                // A successful reply with null data leaves the fields empty and adds no menu
                // button.
                if (data != null) {
                    setView();
                    setTitleRightButton(R.string.comm_more, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            showPopupMenu();
                        }
                    });
                }
            }
        }

        @Override
        protected CaseManDetailsResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            DebugLog.i(rawJsonData);
            return mGson.fromJson(rawJsonData, CaseManDetailsResponse.class);
        }

    }

    /**
     * @功能描述 : 设置View详情
     */
    private void setView() {
        mTitleEt.setText(data.getTitle());
        // Trial process, trial role and case nature are nested items shown by their text value, so
        // setView expects each of them to be non-null.
        mProgramEt.setText(data.getTrialProcess().getText());
        mRoleEt.setText(data.getTrialRole().getText());
        mOwnerEt.setText(data.getEntrust());
        mNoEt.setText(data.getCaseNum());
        mReasonEt.setText(data.getCaseResult());
        mPropertySpn.setText(data.getCaseNature().getText());
        DebugLog.i(data.getImgUrls());
        // getImgUrls is passed as one URI, so the ImageView shows a single photo.
        mImageLoader.displayImage(data.getImgUrls(), mCaseIv, mOptions);
    }

    /**
     * @功能描述 : 显示或关闭更多菜单
     */
    private void showPopupMenu() {
        // Offsets are converted from dp to pixels. The menu drops below the right button, 90dp to
        // the left (xoff is negated below) and 8dp down.
        int xoff = DeviceUtils.dip2px(mContext, 90);
        int yoff = DeviceUtils.dip2px(mContext, 8);

        mButton = getTitleRightBtn();
        // The menu is built on the first tap and reused; after that, each tap toggles it between
        // shown and dismissed.
        if (mPopupMenu == null) {
            View popupView = mInflater.inflate(R.layout.case_detail_more, null);
            popupView.findViewById(R.id.popup_case_edit_tv).setOnClickListener(this);
            popupView.findViewById(R.id.popup_case_delete_tv).setOnClickListener(this);
            mPopupMenu = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
            // A background drawable, together with outside-touchable and focusable, lets a touch
            // outside the menu or the back key dismiss it.
            mPopupMenu.setBackgroundDrawable(new ColorDrawable());
            mPopupMenu.setOutsideTouchable(true);
            mPopupMenu.setFocusable(true);
        }

        if (mPopupMenu.isShowing()) {
            mPopupMenu.dismiss();
        } else {
            mPopupMenu.showAsDropDown(mButton, -xoff, yoff);
        }
    }

    public void onClick(View v) {
        // Closes the menu before either action runs. The intent is built first but used only by
        // the edit branch.
        dismissPopup();
        Intent intent = new Intent(this, CaseManAddActivity.class);
        switch (v.getId()) {
            case R.id.popup_case_edit_tv:
                intent.putExtra("data", data);
                startActivity(intent);
                // Finishing here means that going back from the edit screen skips these details
                // and returns to the screen below.
                finish();
                break;
            case R.id.popup_case_delete_tv:
                showAlertDialog("确认删除吗?", R.string.comm_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Runs only when the user confirms. It deletes the same case number that
                        // loaded the details.
                        mNetManger.caseManDelete(mCaseNo, new DelCallBack());
                    }
                }, R.string.comm_cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        hidenDialog();
                    }
                });
                break;

            default:
                break;
        }
    }

    private void dismissPopup() {
        if (mPopupMenu != null && mPopupMenu.isShowing()) {
            mPopupMenu.dismiss();
        }
    }

    private class DelCallBack extends BaseJsonHandler<BaseResponse> {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResponse response) {
            super.onSuccess(statusCode, headers, rawJsonResponse, response);
            if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
                // On success a toast is shown and the screen closes; a failed status leaves the
                // screen open.
                ToastUtils.showSuccessHandle();
                finish();
            }
        }

        @Override
        protected BaseResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            return mGson.fromJson(rawJsonData, BaseResponse.class);
        }
    }
}
