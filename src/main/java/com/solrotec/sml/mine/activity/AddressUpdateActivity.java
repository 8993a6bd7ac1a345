/*
 * Lets the user edit a region and a detailed address, prefilled from the launching Intent's
 * location and address extras. Tapping the region text opens City_cnActivity for a result, and a
 * RESULT_OK reply under request code 100 replaces the region with that reply's area extra. The
 * title's save button checks that both fields are non-empty and then sends them through NetManger.
 * AddCallBack parses the reply into a BaseResponse. When the status check passes, it shows
 * success, returns RESULT_OK to the caller and closes the screen.
 */
package com.solrotec.sml.mine.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solrotec.sml.R;
import com.solrotec.sml.base.BaseActivity;
import com.solrotec.sml.city.City_cnActivity;
import com.solrotec.sml.model.params.AddressLawyer;
import com.solrotec.sml.model.params.AddressUpdateParams;
import com.solrotec.sml.model.response.BaseResponse;
import com.solrotec.sml.net.NetManger;
import com.solrotec.sml.net.NetResponseUtils;
import com.solrotec.sml.utils.ToastUtils;

import org.apache.http.Header;

public class AddressUpdateActivity extends BaseActivity implements View.OnClickListener {
    private NetManger mNetManger;
    private TextView mLocationTv;
    private EditText mAddressEt;
    private String mLocation;
    private String mAddress;
    /**
     * These Intent extra keys are read in initView, and the same strings are used as keys in the
     * update request.
     */
    public static final String LOCATION = "location";
    public static final String ADDRESS = "address";
    /**
     * This request code ties the region picker launch to its result in onActivityResult.
     */
    public static final int DEFAULTREQUEST = 100;

    @Override
    public void initData() {
        mNetManger = NetManger.getNetManger();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_address_edit);
        setTitleContent("编辑");
        mAddressEt = (EditText) findViewById(R.id.address_edit_address_et);
        mLocationTv = (TextView) findViewById(R.id.address_edit_location_tv);

        // Either extra may be absent, and a null or empty value leaves the view's layout default
        // in place.
        mAddress = getIntent().getStringExtra(ADDRESS);
        mLocation = getIntent().getStringExtra(LOCATION);
        if (!TextUtils.isEmpty(mAddress)) {
            mAddressEt.setText(mAddress);
        }

        if (!TextUtils.isEmpty(mLocation)) {
            mLocationTv.setText(mLocation);
        }

    }

    @Override
    public void initEvent() {
        setTitleBackEvent();
        setTitleRightButton("保存", this);
        mLocationTv.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed, so a cancelled picker or a reply to another request leaves the
        // current region unchanged.
        if (resultCode == RESULT_OK && requestCode == DEFAULTREQUEST) {
            mLocation = data.getStringExtra("area");
            mLocationTv.setText(mLocation);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_right_btn:
            // Validation reads the views rather than mLocation and mAddress, so edits made since
            // launch count. The first empty field shows a toast and stops the save.
            if (TextUtils.isEmpty(mLocationTv.getText().toString())) {
                ToastUtils.showToast("请选择所在区域");
                break;
            }
            if (TextUtils.isEmpty(mAddressEt.getText().toString())) {
                ToastUtils.showToast("请输入详细地址");
                break;
            }
            AddressUpdateParams params = new AddressUpdateParams();
            params.lawyer = new AddressLawyer();
            params.lawyer.setKey(LOCATION);
            params.lawyer.setKey(ADDRESS);
            params.lawyer.setValue(mLocationTv.getText().toString());
            params.lawyer.setValue(mAddressEt.getText().toString());

            // The screen stays open until AddCallBack sees a successful reply.
            mNetManger.updateUserArress(params, new AddCallBack());
            break;
        case R.id.address_edit_location_tv:
            // 这里跳到所在区域选择界面
            startActivityForResult(new Intent(this, City_cnActivity.class), DEFAULTREQUEST);
            break;
        // Both of these ids close the screen without saving.
        case R.id.button1:
        case R.id.button2:
            finish();
            break;
        default:
            break;
        }
    }

    private class AddCallBack extends BaseJsonHandler<BaseResponse> {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResponse response) {
            super.onSuccess(statusCode, headers, rawJsonResponse, response);
            // When the status check fails, the screen stays open so the user can try again.
            if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
                ToastUtils.showSuccessHandle();
                // The result is set before finish so the launching screen receives RESULT_OK.
                setResult(RESULT_OK);
                finish();
            }
        }

        @Override
        protected BaseResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            // Deserializes the raw body with the inherited Gson instance into the base response
            // type.
            return mGson.fromJson(rawJsonData, BaseResponse.class);
        }
    }
}
