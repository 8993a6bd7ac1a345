/*
 * Creates a task, or edits one passed in as the "taskdetails" extra, and saves it with one add
 * request. With a task, the form is prefilled and mTaskNo holds its id; without one, mTaskNo stays
 * empty. Both cases send taskAdd with the title, content and that number. Save first checks that
 * both fields are non-empty, then builds the params from the values the check stored. Back,
 * whether from the title button or the system key, opens a dialog whose confirm button runs the
 * save and whose other button closes without saving.
 */
package com.solrotec.sml.cloudoffice.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.solrotec.sml.R;
import com.solrotec.sml.SmlApplication;
import com.solrotec.sml.base.BaseActivity;
import com.solrotec.sml.model.params.TaskAddEditParams;
import com.solrotec.sml.model.response.BaseResponse;
import com.solrotec.sml.model.response.TaskDetailsResponse;
import com.solrotec.sml.net.NetManger;
import com.solrotec.sml.net.NetResponseUtils;
import com.solrotec.sml.utils.StringUtils;
import com.solrotec.sml.utils.ToastUtils;

import org.apache.http.Header;

/**
 * 新增任务
 * 
 * @ClassName: TaskAddEditActivity
 */
public class TaskAddEditActivity extends BaseActivity {
    private EditText mTitleEt, mContentEt;
    /**
     * Filled by checkTaskInfo and read by buildTask, so buildTask must run after a check that
     * passed.
     */
    private String mConent, mTitle;
    private NetManger mNetManger;
    private TaskDetailsResponse.TaskDetails mTask;
    /**
     * Empty for a new task and set to the task id when editing; it is sent in the params either
     * way.
     */
    private String mTaskNo = "";

    @Override
    public void initData() {
        mNetManger = NetManger.getNetManger();
        // Null when the screen opens to create a task, and then the form starts blank.
        mTask = (TaskDetailsResponse.TaskDetails) getIntent().getSerializableExtra("taskdetails");
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_task_add_edit);
        mProgressLayout = (RelativeLayout) findViewById(R.id.task_add_progress);
        setTitleContent("新增任务");
        mTitleEt = (EditText) findViewById(R.id.task_title);
        mContentEt = (EditText) findViewById(R.id.task_content);
        if (mTask != null) {// 编辑
            setTitleContent("编辑任务");
            mTitleEt.setText(mTask.getTitle());
            mContentEt.setText(mTask.getRemark());
            mTaskNo = String.valueOf(mTask.getId());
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
            public void onClick(View v) {
                if (checkTaskInfo()) {
                    // Both new and edited tasks go through the same request; only mTaskNo differs.
                    mNetManger.taskAdd(buildTask(), new AddEditCallBack());
                }
            }
        });
    }

    private boolean checkTaskInfo() {
        mTitle = mTitleEt.getText().toString();
        mConent = mContentEt.getText().toString();
        // Messages and values are paired by index. The save goes ahead only when isEmptyWithToast
        // returns false.
        String[] msg = new String[2];
        msg[0] = "标题不能为空";
        msg[1] = "内容不能为空";

        String[] value = new String[2];
        value[0] = mTitle;
        value[1] = mConent;

        return !StringUtils.isEmptyWithToast(msg, value);
    }

    private TaskAddEditParams buildTask() {
        TaskAddEditParams mTaskReq = new TaskAddEditParams();
        // Task is an inner class of TaskAddEditParams, so it is created through the params
        // instance.
        mTaskReq.setTask(mTaskReq.new Task(mTitle, mConent, mTaskNo));
        return mTaskReq;
    }

    private class AddEditCallBack extends BaseJsonHttpResponseHandler<BaseResponse> {

        @Override
        public void onStart() {
            super.onStart();
            showProgressBar();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResponse response) {
            hideProgressBar();
            // The back button goes only with a screen that closes; a refused save keeps both.
            if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
                hidenTitleLeftBtn();
                ToastUtils.showToast("保存成功!");
                finish();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResponse errorResponse) {
            // Only the progress is hidden, so the form stays open for another try.
            hideProgressBar();
        }

        @Override
        protected BaseResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            return mGson.fromJson(rawJsonData, BaseResponse.class);
        }

    }

    @Override
    public void onBackPressed() {
        // System back goes through the same dialog instead of closing at once.
        exit();
    }

    public void exit() {
        String title = SmlApplication.getResString(R.string.comm_save);
        String desc = SmlApplication.getResString(R.string.back_dialog_title_task);
        showBackDialog(title, desc, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicking the title save button runs the same check and save as tapping it. The
                // dialog is dismissed whether or not the check passes.
                getTitleRightBtn().performClick();
                mBackDialog.dismiss();
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaves without saving.
                finish();
            }
        });
    }

}
