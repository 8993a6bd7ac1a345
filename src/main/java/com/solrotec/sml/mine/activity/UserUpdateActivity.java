/*
 * Edits one profile field chosen by the KEY, NAME and NAME_VALUE intent extras. For key "sex" it
 * shows a spinner of two entries, male then female, and the chosen position becomes the value
 * sent. For any other key it shows a text box filled with the current value. Saving builds either
 * UserSexUpdateParams or UserUpdateParams and posts it through the NetManger from initData.
 * AddCallBack then parses the reply and, if the status check passes, shows a success toast,
 * returns RESULT_OK and closes the screen.
 */
package com.solrotec.sml.mine.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.solrotec.sml.R;
import com.solrotec.sml.SmlApplication;
import com.solrotec.sml.base.BaseActivity;
import com.solrotec.sml.mine.adapter.SexSpinnderAdapter;
import com.solrotec.sml.model.params.Lawyer;
import com.solrotec.sml.model.params.LawyerSex;
import com.solrotec.sml.model.params.UserSexUpdateParams;
import com.solrotec.sml.model.params.UserUpdateParams;
import com.solrotec.sml.model.response.BaseResponse;
import com.solrotec.sml.model.response.CommMap;
import com.solrotec.sml.net.NetManger;
import com.solrotec.sml.net.NetResponseUtils;
import com.solrotec.sml.utils.ToastUtils;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 用户信息修改
 */
public class UserUpdateActivity extends BaseActivity implements View.OnClickListener {

    public static final String KEY = "key";
    public static final String NAME = "name";
    public static final String NAME_VALUE = "name_value";

    private TextView mKeyTv;
    private EditText mValueEt;
    private String mKey;
    private String mName;
    private String mValue;
    private NetManger mNetManger;
    private ArrayList<CommMap> mSexList;
    private Spinner mSexSpn;
    private String mNameValue;
    /**
     * Spinner position last selected, starting at 0; it is sent as-is, so 0 means the first entry
     * and 1 the second.
     */
    private int sexValue;
    private View mSetLayout;
    /**
     * Field name that may be saved empty; compared against mName in onClick.
     */
    private String mWorkNoStr = SmlApplication.getResString(R.string.user_info_workno);
    /**
     * Placeholder value that must not be copied into the text box.
     */
    private String mSelectStr = SmlApplication.getResString(R.string.user_info_select);

    @Override
    public void initData() {
        mNetManger = NetManger.getNetManger();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_user_edit);
        setTitleContent("编辑");
        mValueEt = (EditText) findViewById(R.id.user_edit_value_et);
        mKeyTv = (TextView) findViewById(R.id.user_edit_key_tv);
        mSexSpn = (Spinner) findViewById(R.id.user_sex_spn);
        mSetLayout = findViewById(R.id.set_layout);

        // mKey must not be null: both initView and onClick call mKey.equals, which would throw if
        // the KEY extra were missing.
        mKey = getIntent().getStringExtra(KEY);
        mName = getIntent().getStringExtra(NAME);
        mNameValue = getIntent().getStringExtra(NAME_VALUE);

        if (mKey.equals("sex")) {
            mSexList = new ArrayList<CommMap>();
            final CommMap male = new CommMap(R.drawable.ic_male,"男");
            final CommMap female = new CommMap(R.drawable.ic_female,"女");
            mSexList.add(male);
            mSexList.add(female);

            final SexSpinnderAdapter sexSpinnderAdapter = new SexSpinnderAdapter(mActivity);
            mSetLayout.setVisibility(View.VISIBLE);
            mValueEt.setVisibility(View.GONE);
            mSexSpn.setAdapter(sexSpinnderAdapter);

            if (!TextUtils.isEmpty(mNameValue)) {
                // NAME_VALUE must be a decimal index for this field; for example "1" selects the
                // second entry, and text that is not a number throws NumberFormatException.
                mSexSpn.setSelection(Integer.parseInt(mNameValue));
            }

            mSexSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    // Position order matches the add order above: 0 is male, 1 is female.
                    sexValue = pos;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            sexSpinnderAdapter.setList(mSexList);
        } else {
            mSetLayout.setVisibility(View.GONE);
            mValueEt.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mNameValue)) {
                // A current value equal to the placeholder string leaves the box empty, so it is
                // never sent back as real text.
                if (!mSelectStr.equals(mNameValue)) {
                    mValueEt.setText(mNameValue);
                }
            }
        }
        // The label is 更改 followed by the field name; for example, a name of 昵称 gives 更改昵称.
        mKeyTv.setText("更改" + mName);
    }

    @Override
    public void initEvent() {
        setTitleBackEvent();
        setTitleRightButton("保存", this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_btn:
                if (mKey.equals("sex")) {
                    // The sex update carries the key "sex" and the selected position.
                    UserSexUpdateParams userSexUpdateParams = new UserSexUpdateParams(new LawyerSex(mKey,sexValue));
                    mNetManger.updateUserInfoSex(userSexUpdateParams, new AddCallBack());
                } else {
                    // Empty input is refused for every field except the one whose name equals
                    // mWorkNoStr, which can be saved blank.
                    if (TextUtils.isEmpty(mValueEt.getEditableText()) && !mWorkNoStr.equals(mName)) {
                        ToastUtils.showToast("请输入" + mName);
                        return;
                    }
                    UserUpdateParams updateParams = new UserUpdateParams();
                    updateParams.lawyer = new Lawyer();
                    updateParams.lawyer.setKey(mKey);
                    // The text is sent exactly as typed, without trimming.
                    updateParams.lawyer.setValue(mValueEt.getEditableText().toString());
                    mNetManger.updateUserInfo(updateParams, new AddCallBack());
                }
                break;

            default:
                break;
        }

    }

    /**
     * Shared by both save paths; a new handler is made for each save.
     */
    private class AddCallBack extends BaseJsonHandler<BaseResponse> {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                              BaseResponse response) {
            super.onSuccess(statusCode, headers, rawJsonResponse, response);
            // If the status check fails, nothing more happens here, so the screen stays open for
            // another attempt.
            if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
                ToastUtils.showSuccessHandle();
                // RESULT_OK tells the caller the field was saved.
                setResult(RESULT_OK);
                finish();
            }
        }

        @Override
        protected BaseResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            // Converts the raw JSON into a BaseResponse, which onSuccess then passes to the status
            // check.
            return mGson.fromJson(rawJsonData, BaseResponse.class);
        }
    }
}
