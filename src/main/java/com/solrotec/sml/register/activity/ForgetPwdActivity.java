/*
 * Runs the first step of password recovery. The user enters a mobile number and asks for an SMS
 * code, which an SMS broadcast receiver can fill in automatically. The user then submits the code
 * for a server check, and on success ResetPwdActivity opens with the number and code. The check
 * methods store the typed values in mMobile and mCode, and the network callbacks read them later.
 * The SMS receiver is registered in initData and unregistered in onDestroy. The resend countdown
 * starts only after the server confirms a send.
 */
package com.solrotec.sml.register.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.solrotec.sml.R;
import com.solrotec.sml.base.BaseActivity;
import com.solrotec.sml.model.params.CheckCodeParams;
import com.solrotec.sml.model.response.BaseResponse;
import com.solrotec.sml.model.response.CodeResponse;
import com.solrotec.sml.model.response.UserNoResponse;
import com.solrotec.sml.net.NetManger;
import com.solrotec.sml.net.NetResponseUtils;
import com.solrotec.sml.utils.DebugLog;
import com.solrotec.sml.utils.StringUtils;
import com.solrotec.sml.utils.ToastUtils;

import org.apache.http.Header;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {


    private Button mSendCodeBt;
    private NetManger mNetManger;
    private EditText mobileEt;
    /**
     * Set by checkMobile or checkMobileNull at click time and read later by CheckCodeCallBack, so
     * it holds the number that was typed when the request went out.
     */
    private String mMobile;
    private EditText codeEt;
    private String mCode;

    /**
     * Blocks repeated code requests for 60 seconds. It is started only by a successful send.
     */
    private CountDownTimer mCountDownTimer;

    private ForgetPwdCodeReceiver mPwdCodeReceiver;

    @Override
    public void initData() {
        mNetManger = NetManger.getNetManger();
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        mPwdCodeReceiver = new ForgetPwdCodeReceiver();
        // Listens for incoming SMS so the code field can be filled without typing. This
        // registration pairs with the unregisterReceiver call in onDestroy.
        registerReceiver(mPwdCodeReceiver, filter);

        //重新获取验证码的倒计时
        mCountDownTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Clickability is cleared on every tick, so the button stays inert for the whole
                // window; onFinish restores it.
                mSendCodeBt.setClickable(false);

                // Integer division truncates the remaining time. For example, 42700 ms left shows
                // 42 seconds.
                mSendCodeBt.setText(millisUntilFinished / 1000 + "秒后重新获取验证码");
            }

            @Override
            public void onFinish() {
                mSendCodeBt.setClickable(true);
                mSendCodeBt.setText(mResources.getString(R.string.login_receive_code));
            }
        };
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_forget_password);

        setTitleContent("忘记密码");

        mobileEt = (EditText) findViewById(R.id.mobile_et);
        codeEt = (EditText) findViewById(R.id.code_et);

        mSendCodeBt = (Button) findViewById(R.id.send_code_btn);
    }

    @Override
    public void initEvent() {
        setTitleBackEvent();

        findViewById(R.id.next_btn).setOnClickListener(this);

        mSendCodeBt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_code_btn:
                // checkMobile tests only that the field is not empty; no format check happens
                // here.
                if (checkMobile()) {
                    //发送短信接口
                    mNetManger.sendCodeForgetPwd(mMobile, new ForgetPwdSendCodeBack());
                }

                break;

            case R.id.next_btn:
                // The && short-circuits: an empty mobile shows its toast and skips the code check.
                // Both fields are re-read here, so values stored by an earlier send are
                // overwritten.
                if (checkMobileNull() && checkCode()) {
                    //校验验证码
                    CheckCodeParams params = new CheckCodeParams(mMobile, mCode);
                    mNetManger.checkCode(params, new CheckCodeCallBack());
                }

                break;
        }
    }

    private boolean checkMobileNull() {
        mMobile = mobileEt.getText().toString();

        return !StringUtils.isEmptyWithToast("手机号不能为空,请您重新输入.", mMobile);

    }

    private boolean checkCode() {
        mCode = codeEt.getText().toString();
        return !StringUtils.isEmptyWithToast("验证码不能为空,请您重新输入。", mCode);
    }

    /**
     * The reply is parsed as UserNoResponse but handled as BaseResponse, because only err and
     * errMsg decide what happens next.
     */
    private class CheckCodeCallBack extends BaseJsonHttpResponseHandler<BaseResponse> {
        @Override
        public void onStart() {
            super.onStart();
            showLoadingProgressDialog();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResponse
                response) {
            hideLoadingProgressDialog();
            DebugLog.i(rawJsonResponse+":"+response);
            if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
                // The next screen receives the number and code as the "mobile" and "verify"
                // extras. They are the values checked just now, not whatever the fields hold
                // afterwards.
                Intent intent = new Intent(mContext, ResetPwdActivity.class);
                intent.putExtra("mobile", mMobile);
                intent.putExtra("verify", mCode);
                startActivity(intent);

            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String
                rawJsonData, BaseResponse errorResponse) {
            hideLoadingProgressDialog();
            ToastUtils.showErrRequest();
        }

        @Override
        protected BaseResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            // Parsing runs on failure bodies too, so onFailure may receive a parsed errorResponse;
            // onFailure ignores it.
            return mGson.fromJson(rawJsonData, UserNoResponse.class);
        }
    }

    private boolean checkMobile() {
        mMobile = mobileEt.getText().toString();
        // Same emptiness test as checkMobileNull, but the toast text comes from a string resource.
        return !StringUtils.isEmptyWithToast(R.string.err_mobile, mMobile);
    }

     private class ForgetPwdSendCodeBack extends BaseJsonHttpResponseHandler<CodeResponse> {

        @Override
        public void onStart() {
            super.onStart();
            showLoadingProgressDialog();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, CodeResponse
                response) {
            hideLoadingProgressDialog();
            DebugLog.i(rawJsonResponse);
            // A rejected send leaves the timer idle, so the button stays clickable for a retry.
            if (NetResponseUtils.checkResponseStatus(statusCode, response)) {

                ToastUtils.showToast(R.string.send_code_success);
                // This is the only place the countdown starts. From here on, onTick and onFinish
                // relabel the button.
                mCountDownTimer.start();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String
                rawJsonData, CodeResponse errorResponse) {
            hideLoadingProgressDialog();
            DebugLog.i(statusCode + ":" + rawJsonData);
            ToastUtils.showToast(R.string.err_get_code);
        }

        @Override
        protected CodeResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            return mGson.fromJson(rawJsonData, CodeResponse.class);
        }
    }

    /**
     * Reads each PDU of an incoming SMS. Only a body from one fixed originating address is
     * searched for the code.
     */
    private class ForgetPwdCodeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Object[] pdus = (Object[]) intent.getExtras().get("pdus");
            for (Object p : pdus) {
                byte[] pdu = (byte[]) p;
                SmsMessage sms = SmsMessage.createFromPdu(pdu);
                String msg = sms.getMessageBody();//短信内容
                String from = sms.getOriginatingAddress();

                // Skips any part whose sender or body is empty, which also keeps the equals call
                // below off a null sender.
                if (StringUtils.isEmpty(from, msg)) {
                    continue;
                }
                if (from.equals("1069000000000000000")) {
                    // 验证码为"是"之后的6位
                    int start = msg.indexOf("是");
                    // start > 0 rules out a missing marker (-1) and a body that begins with it.
                    // start + 7 <= length guarantees six characters after the marker. For example,
                    // a marker at index 10 in a 20-character body gives 17 <= 20 and substring(11,
                    // 17).
                    if (start > 0 && start + 7 <= msg.length()) {
                        String number = msg.substring(start + 1, start + 7);
                        if (!TextUtils.isEmpty(number) && number.length() == 6) {
                            // Replaces whatever the user had typed in the code field.
                            codeEt.setText(number);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks that would touch the button after the screen is gone.
        // Unregistering balances the registration in initData.
        mCountDownTimer.cancel();
        unregisterReceiver(mPwdCodeReceiver);
    }
}
