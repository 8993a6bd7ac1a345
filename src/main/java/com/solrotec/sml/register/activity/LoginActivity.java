/*
 * Runs the login screen. Login sends the user name and the MD5 of the password. On success it
 * stores the userNo, starts a profile query and logs into the chat SDK. Once the chat login
 * completes, the contact list is fetched and saved to memory and the database. Only then does
 * MainActivity open and this screen finish. The loading dialog shown at login start stays up
 * through that whole chain and closes on an error or after contacts are saved. When
 * remember-password is on and both sessions are already logged in, the screen skips straight to
 * MainActivity.
 */
package com.solrotec.sml.register.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.util.EMLog;
import com.easemob.util.HanziToPinyin;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.solrotec.sml.MainActivity;
import com.solrotec.sml.R;
import com.solrotec.sml.SmlApplication;
import com.solrotec.sml.base.BaseActivity;
import com.solrotec.sml.chat.DemoHXSDKHelper;
import com.solrotec.sml.chat.db.UserDao;
import com.solrotec.sml.chat.domain.ChatUser;
import com.solrotec.sml.model.params.User;
import com.solrotec.sml.model.response.ChatUserResponse;
import com.solrotec.sml.model.response.MineInfoResponse;
import com.solrotec.sml.model.response.UserNoResponse;
import com.solrotec.sml.net.NetManger;
import com.solrotec.sml.net.NetResponseUtils;
import com.solrotec.sml.utils.DebugLog;
import com.solrotec.sml.utils.DeviceUtils;
import com.solrotec.sml.utils.MD5Util;
import com.solrotec.sml.utils.StringUtils;
import com.solrotec.sml.utils.ToastUtils;
import com.solrotec.sml.utils.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private EditText userNameEt;
    private EditText passwordEt;

    private String mUserName;
    private String mPassword;

    private NetManger mNetManger;

    private CheckBox remPwdCb;

    /**
     * Mirrors the checkbox. Each change is persisted at once through UserUtils.setIsRemPwd.
     */
    private boolean mIsRememberPwd;

    private String mVersionName;

    /**
     * Name saved at the last login attempt, used to prefill the name field.
     */
    private String lastUserName;

    @Override
    public void initData() {
        mNetManger = NetManger.getNetManger();

        mIsRememberPwd = UserUtils.isRememberPwd();
        lastUserName = UserUtils.getUserName();

        mVersionName = DeviceUtils.getVersionName(getApplicationContext());

        // Skips the login screen only if all three hold: remember-password is on, the app reports
        // a logged-in user, and the chat SDK is logged in. finish removes this screen from the
        // back stack.
        if (mIsRememberPwd&& UserUtils.isUserLogin()) {
            if (DemoHXSDKHelper.getInstance().isLogined()) {
                Intent intent = new Intent(this,MainActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_login);

        userNameEt = (EditText) findViewById(R.id.user_name_et);
        passwordEt = (EditText) findViewById(R.id.password_et);

        remPwdCb = (CheckBox) findViewById(R.id.remember_pwd_cb);
        TextView versionTv = (TextView) findViewById(R.id.version_tv);
        remPwdCb.setChecked(mIsRememberPwd);

        if (!TextUtils.isEmpty(mVersionName)) {
            // The version_name resource is a format string whose placeholder receives the version
            // name.
            versionTv.setText(String.format(mResources.getString(R.string.version_name),
                    mVersionName));
        }

        if (!TextUtils.isEmpty(lastUserName)) {
            userNameEt.setText(lastUserName);
        }

        // The stored password is the raw text entered earlier, not its MD5.
        if (mIsRememberPwd && !TextUtils.isEmpty(UserUtils.getUserPwd())) {
            passwordEt.setText(UserUtils.getUserPwd());
        }
    }

    @Override
    public void initEvent() {
        findViewById(R.id.forget_psw_tv).setOnClickListener(this);
        findViewById(R.id.register_new_tv).setOnClickListener(this);
        findViewById(R.id.login_btn).setOnClickListener(this);

        remPwdCb.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.login_btn:
                if (checkInfo()) {
                    // The password is hashed before sending. The user name is saved before the
                    // request, so it is prefilled next time even if login fails.
                    User user = new User(mUserName, MD5Util.MD5Encode(mPassword));
                    UserUtils.saveLastUserName(mUserName);
                    //请求网络
                    mNetManger.login(user, new LoginBack());

                }
                break;

            case R.id.forget_psw_tv:
                Intent forgetIntent = new Intent(mContext, ForgetPwdActivity.class);
                startActivity(forgetIntent);
                break;

            case R.id.register_new_tv:
                Intent selectIntent = new Intent(mContext, RegisterForLawerActivity.class);
                startActivity(selectIntent);
                break;
        }
    }

    private boolean checkInfo() {
        boolean flag = false;
        mUserName = userNameEt.getText().toString();
        mPassword = passwordEt.getText().toString();

        // Emptiness is checked first, so checkPwd only sees two non-empty fields.
        if (StringUtils.isEmpty(mUserName, mPassword)) {
            ToastUtils.showToast("用户名或者密码不能为空!");
        } else if (!StringUtils.checkPwd(mPassword)) {
            ToastUtils.showToast("密码只能为6-30位的数字和字母!");
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Handles the app login reply and, on success, starts the chat login and the profile query.
     */
    private class LoginBack extends BaseJsonHttpResponseHandler<UserNoResponse> {

        @Override
        public void onStart() {
            super.onStart();
            showLoadingProgressDialog();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, UserNoResponse response) {
            DebugLog.i("loginActivity" + rawJsonResponse);
            if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
                // The typed password is stored only after a successful login with
                // remember-password on.
                if (mIsRememberPwd) {
                    UserUtils.saveUserPwd(mPassword);
                }

                // A non-null data block with a non-empty userNo is required; otherwise the chain
                // stops here with the dialog hidden and an error toast.
                if (response.getData() != null && !TextUtils.isEmpty(response.getData().getUserNo())) {
                    //保存userNo
                    UserUtils.saveUserNo(response.getData().getUserNo());
                    //登录聊天服务器，并请求个人信息数据保存到本地
                    chatLogin();

                    // The profile query runs alongside the chat login; neither waits for the
                    // other.
                    mNetManger.mineQuery(new MineCallBack());
                } else {
                    hideLoadingProgressDialog();
                    ToastUtils.showToast("获取用户信息失败!");
                }

            } else {
                // checkResponseStatus has already shown errMsg, so only the dialog needs closing.
                hideLoadingProgressDialog();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, UserNoResponse errorResponse) {
            hideLoadingProgressDialog();

            DebugLog.i(rawJsonData);
            handleOnFailure();
        }

        @Override
        protected UserNoResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            // On failure nothing is parsed, so onFailure always receives a null errorResponse.
            return isFailure ? null : mGson.fromJson(rawJsonData, UserNoResponse.class);
        }
    }

    /**
     * Saves the head image, lawyer name and mobile locally. It leaves the loading dialog alone,
     * which the contact flow closes.
     */
    private class MineCallBack extends BaseJsonHttpResponseHandler<MineInfoResponse> {

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MineInfoResponse
                response) {

            DebugLog.i(rawJsonResponse);

            if (NetResponseUtils.checkResponseStatus(statusCode, response)) {

                MineInfoResponse.Data data = response.getData();

                //保存个人信息
                UserUtils.saveHeadImg(data.getHeadImg());
                UserUtils.saveLawyerName(data.getLawyerName());
                UserUtils.saveMobile(data.getMobile());

            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String
                rawJsonData, MineInfoResponse errorResponse) {

            handleOnFailure();
        }

        @Override
        protected MineInfoResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            return mGson.fromJson(rawJsonData, MineInfoResponse.class);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Takes effect and is persisted immediately, whether or not a login follows.
        mIsRememberPwd = isChecked;

        UserUtils.setIsRemPwd(isChecked);

        // Checking the box stores the current password text if it is non-empty. Unchecking stores
        // only the flag and leaves any saved password in place.
        if (isChecked) {
            //保存密码
            mPassword = passwordEt.getText().toString();
            if (!TextUtils.isEmpty(mPassword)) {
                UserUtils.saveUserPwd(mPassword);
            }
        }

    }

    private void chatLogin() {
        // Logs into chat with the same user name and the same MD5 password that the app login
        // sent.
        EMChatManager.getInstance().login(mUserName, MD5Util.MD5Encode(mPassword), new EMCallBack() {

            @Override
            public void onSuccess() {

                DebugLog.i("loginActivity chatLogin::");

                // The application object keeps the name and the MD5 password, not the raw text.
                SmlApplication.getInstance().setUserName(mUserName);
                SmlApplication.getInstance().setPassword(MD5Util.MD5Encode(mPassword));

                //获取联系人
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        mNetManger.hxGetContact(new getContactBack());
                    }
                });
                // Exceptions from loading groups and conversations are caught and printed, so they
                // do not stop the login; the contact request is already queued.
                try {
                    EMGroupManager.getInstance().loadAllGroups();
                    EMChatManager.getInstance().loadAllConversations();
                    EMGroupManager.getInstance().getGroupsFromServer();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A failed nickname update is only logged and does not affect the login.
                boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(SmlApplication
                        .currentUserNick);
                if (!updatenick) {
                    EMLog.e("LoginActivity", "update current user nick fail");
                }
            }

            @Override
            public void onError(int code, final String message) {
                // On a chat login error the chain ends here: the dialog is closed and the SDK
                // message is shown.
                runOnUiThread(new Runnable() {
                    public void run() {
                        hideLoadingProgressDialog();
                        Toast.makeText(getApplicationContext(), "登录失败: " + message,
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * Converts the server contact list into ChatUser entries keyed by login name, so a repeated
     * login name keeps only the last entry.
     */
    private class getContactBack extends BaseJsonHandler<ChatUserResponse> {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ChatUserResponse response) {
            DebugLog.i("loginActivity getContactBack::" + rawJsonResponse);
            if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
                List<ChatUserResponse.ChatUser> usernames = response.getData().getList();

                //获取后保存数据库
                Map<String, ChatUser> userlist = new HashMap<String, ChatUser>();

                for (ChatUserResponse.ChatUser chatUser : usernames) {
                    ChatUser user = new ChatUser();
                    // The nick comes from the display name and the username from the login name;
                    // the header is derived from the display name.
                    user.setNick(chatUser.getUserName());
                    user.setUsername(chatUser.getLoginName());
                    user.setHeadImg(chatUser.getHeadImg());
                    setUserHearder(chatUser.getUserName(), user);
                    userlist.put(chatUser.getLoginName(), user);

                }

                // 添加"申请与通知"
                ChatUser newFriends = new ChatUser();
                // Two fixed entries are added with empty headers. If a contact's login name equals
                // one of their keys, that contact is replaced.
                newFriends.setUsername("item_new_friends");
                newFriends.setNick("申请与通知");
                newFriends.setHeader("");
                userlist.put("item_new_friends", newFriends);
                // 添加"群聊"
                ChatUser groupUser = new ChatUser();
                groupUser.setUsername("item_groups");
                groupUser.setNick("群聊");
                groupUser.setHeader("");
                userlist.put("item_groups", groupUser);
                // 存入内存
                DebugLog.i("loginActivity:: save memeory user before");
                // The list is stored in memory first, then written to the database.
                SmlApplication.getInstance().setContactList(userlist);
                // 存入db
                UserDao dao = UserDao.getInstance();

                List<ChatUser> users = new ArrayList<ChatUser>(userlist.values());
                DebugLog.i("loginActivity:: save user before");
                dao.saveContactList(users);
                DebugLog.i("loginActivity:: save user after");

                // Closing the dialog and switching screens happen on the UI thread. finish keeps
                // the login screen out of the back stack.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingProgressDialog();
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        DebugLog.i("loginActivity chatLogin mainActivity::");
                        finish();
                    }
                });

            } else {
                // The error message was already shown by checkResponseStatus; closing the dialog
                // ends the login chain.
                hideLoadingProgressDialog();
            }
        }

        @Override
        protected ChatUserResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            return mGson.fromJson(rawJsonData, ChatUserResponse.class);
        }
    }

    /**
     * Gives each contact a one-character header taken from the nick, or from the username when the
     * nick is empty. "item_new_friends" gets "", a leading digit gets "#", and otherwise the
     * header is the first pinyin letter in uppercase. For example, a nick starting with 张 gives
     * target "zhang" and header "Z".
     */
    protected void setUserHearder(String username, ChatUser user) {
        String headerName = null;
        if (!TextUtils.isEmpty(user.getNick())) {
            headerName = user.getNick();
        } else {
            headerName = user.getUsername();
        }
        // The test is on the username argument, which getContactBack passes as the display name.
        if (username.equals("item_new_friends")) {
            user.setHeader("");
        } else if (Character.isDigit(headerName.charAt(0))) {
            user.setHeader("#");
        } else {
            user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target
                    .substring(0, 1).toUpperCase());
            char header = user.getHeader().toLowerCase().charAt(0);

            // Any first letter outside a to z after lowercasing falls back to "#".
            if (header < 'a' || header > 'z') {
                user.setHeader("#");
            }
        }
    }
}
