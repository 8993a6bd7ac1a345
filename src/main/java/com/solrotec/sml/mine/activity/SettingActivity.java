/*
 * Settings screen that shows the app version and sends taps on four rows to an about page, an
 * update check, a feedback screen and logout. Each onStart runs a quiet update check whose
 * listener only puts a "New!" badge on the update row. Tapping that row installs a listener that
 * answers every status with a dialog or toast, then checks again. Logout clears local user data,
 * shows a progress dialog and asks the application to log out of the chat service; success or
 * failure both dismiss the dialog, close this screen and open the login page. initEvent needs
 * initView to have run first, because it uses mUpdateTv.
 */
package com.solrotec.sml.mine.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.solrotec.sml.R;
import com.solrotec.sml.SmlApplication;
import com.solrotec.sml.base.BaseActivity;
import com.solrotec.sml.register.activity.LoginActivity;
import com.solrotec.sml.utils.CommonUtil;
import com.solrotec.sml.utils.UserUtils;
import com.solrotec.sml.widget.BadgeView;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Update row, kept so initEvent can attach the click listener and the onStart listener can
     * anchor a badge to it.
     */
    private TextView mUpdateTv;
    private TextView mVersionTxt;

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_setting);
        setTitleContent("系统设置");

        mUpdateTv = (TextView) findViewById(R.id.check_update_tv);
        mVersionTxt = (TextView) findViewById(R.id.check_update_version);

        // The version text is filled once, when the view is built.
        mVersionTxt.setText(CommonUtil.getVersion());
    }

    @Override
    public void initEvent() {
        setTitleBackEvent();

        findViewById(R.id.about_tv).setOnClickListener(this);
        mUpdateTv.setOnClickListener(this);
        findViewById(R.id.feedback_tv).setOnClickListener(this);
        findViewById(R.id.logout_bt).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Background check on every return to the screen; its result only marks the row and shows
        // no dialog.
        UmengUpdateAgent.update(this);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int i, UpdateResponse updateResponse) {
                // Status 0 is the same value that update() treats as an available update; other
                // statuses leave the row unmarked.
                if (i == 0) {
                    BadgeView badgeView = new BadgeView(mContext, mUpdateTv);
                    badgeView.setText("New!");
                    badgeView.show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_tv://软件信息页面
                Intent intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;

            case R.id.check_update_tv://检查更新
                // A manual check differs from the onStart one only in its listener, which reports
                // every outcome to the user.
                update();
                break;

            case R.id.feedback_tv:
                // A new feedback agent is built on each tap from the current context.
                FeedbackAgent agent = new FeedbackAgent(mContext);
                agent.startFeedbackActivity();
                break;

            case R.id.logout_bt:
                logout();
                break;

            default:
                break;

        }
    }

    private void update() {
        // The listener is set before the check starts, so the manual result reaches this listener
        // rather than the badge-only one from onStart.
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                switch (updateStatus) {
                    case 0: // has update
                        UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
                        break;
                    case 1: // has no update
                        SmlApplication.showToast(R.string.latest_version_desc);
                        break;
                    case 2: // none wifi
                        Toast.makeText(mContext, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
                        break;
                    case 3: // time out
                        Toast.makeText(mContext, "超时", Toast.LENGTH_SHORT).show();
                        // Any status other than 0 to 3 falls through with no message.
                        break;
                }
            }
        });
        UmengUpdateAgent.update(this);
    }

    void logout(){

        // Local user state is cleared before the dialog appears and before the chat logout starts.
        UserUtils.logout();

        final ProgressDialog pd = new ProgressDialog(this);
        String st = "正在退出登录..";
        pd.setMessage(st);
        // Tapping outside the dialog cannot close it; it stays up until the logout ends either way.
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        // The callback captures pd, so the same dialog is dismissed whichever way the logout ends.
        SmlApplication.getInstance().logout(new EMCallBack() {

            @Override
            public void onSuccess() {
                // The UI work is posted with runOnUiThread, so the dialog and activity calls run
                // on the main thread whatever thread calls back.
                runOnUiThread(new Runnable() {
                    public void run() {
                        pd.dismiss();
                        // 重新显示登陆页面
                        finish();
                        // finish() only schedules the close, so this activity can still start the
                        // login page afterwards.
                        startActivity(new Intent(mContext, LoginActivity.class));

                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                // The local user data is gone already, so a failed server logout ends at login too.
                onSuccess();
            }
        });
    }


}
