/*
 * Runs the screen that creates a case or, when the launching Intent carries one under DATA, edits
 * it. It collects title, number, client and result text, three linked spinner choices and one
 * optional picture, and sends them through NetManger. The spinners load in a chain: KeyBack fills
 * the nature list, each nature pick requests its process list (KeyBack2), and each process pick
 * requests its role list (KeyBack3). Saving runs checkInfo to build mAddParams. When a new picture
 * was chosen it is uploaded first and ImgBack then submits the case; otherwise the case goes out
 * directly, and AddCallBack closes the screen on success.
 */
package com.solrotec.sml.cloudoffice.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.solrotec.sml.R;
import com.solrotec.sml.SmlApplication;
import com.solrotec.sml.base.BaseActivity;
import com.solrotec.sml.cooperation.adapter.CommSpinnerAdapter;
import com.solrotec.sml.model.params.BaseListParams;
import com.solrotec.sml.model.params.Case;
import com.solrotec.sml.model.params.CaseEdit;
import com.solrotec.sml.model.params.DependLisParams;
import com.solrotec.sml.model.response.BaseResponse;
import com.solrotec.sml.model.response.CaseManDetailsResponse;
import com.solrotec.sml.model.response.CommListResponse;
import com.solrotec.sml.model.response.CommMap;
import com.solrotec.sml.model.response.CommStringMap;
import com.solrotec.sml.model.response.UploadImgResponse;
import com.solrotec.sml.net.NetManger;
import com.solrotec.sml.net.NetResponseUtils;
import com.solrotec.sml.utils.DebugLog;
import com.solrotec.sml.utils.DeviceUtils;
import com.solrotec.sml.utils.FileUtils;
import com.solrotec.sml.utils.ImageOptionUtils;
import com.solrotec.sml.utils.ListUtils;
import com.solrotec.sml.utils.StringUtils;
import com.solrotec.sml.utils.ToastUtils;
import com.solrotec.sml.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;

/**
 * 新增案件
 *
 */
public class CaseManAddActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * the key of getting data
	 */
	public static final String DATA = "data";

	// 从图库相册中选取
	public static final int REQ_CODE_GALLERY = 0xc9;
	// 调用拍照程序
	public static final int REQ_CODE_CAMERA = 0xcb;
	// 对相册图片进行裁剪
	public static final int REQ_CODE_PHOTO_CROP = 102;// 图片剪切起始码

	private NetManger mNetManger;
	private EditText mTitleEt;
	private EditText mNoEt;
	private EditText mOwnerEt;
	private Spinner mProgramSpn; // 审宙进程
	private EditText mReasonEt;
	private Spinner mNatureSpn; // 案件性质
	private View mAddImgLayout;
	private ImageView mSelecteIv;
	private Button mAddButton;
	private Spinner mRoleSpn; // 审宙角色

	private CommSpinnerAdapter mNatureAdapter;
	/**
	 * Nature options from KeyBack, the same list handed to mNatureAdapter, so the nature listener
	 * can index it by spinner position.
	 */
	private List<CommMap> mKeyList;
	private CommMap mNatureMap;

	private List<CommMap> mProgramList;
	private CommMap mProgramMap;
	private CommSpinnerAdapter mProgramAdapter;

	private List<CommMap> mRoleList;
	private CommMap mRoleMap;
	private CommSpinnerAdapter mRoleAdapter;

	/**
	 * Each flag stays true until the first non-empty list of its kind arrives in edit mode. While
	 * it is true, the saved choice from data is restored; after that, every reload selects the
	 * first entry.
	 */
	private boolean mNatureFlag = true;
	private boolean mRoleFlag = true;
	private boolean mProgramFlag = true;

	/**
	 * Rebuilt by checkInfo on every save click. It is then read by the save branches and by
	 * ImgBack, which also writes the uploaded file name into it.
	 */
	private Case mAddParams;
	/**
	 * File name part of the case's existing image URL in edit mode. It is sent as the old name
	 * when a replacement is uploaded, or reused as the image name when the picture is unchanged.
	 */
	private String mOldImgName;
	private String mDelImgUrl; // 待删除的服务器图片，保存成功后才删除

	private AlertDialog mUploadImgDialog; // 添加图片对话框

	/**
	 * Null or empty means no picture. After the camera or gallery it holds a local file path. In
	 * edit mode it starts as the server URL, which the save branch compares with data to decide
	 * whether to upload.
	 */
	private String mPicturePath;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	private Uri mPicUri;
	/**
	 * Case being edited, or null when adding. Whether it is null picks every add-versus-edit
	 * branch below.
	 */
	private CaseManDetailsResponse.Data data;

	@Override
	public void initData() {
		// getSerializableExtra yields null when the extra is absent, and that null is what marks a
		// new case.
		data = (CaseManDetailsResponse.Data) getIntent().getSerializableExtra(DATA);
		mImageLoader = ImageLoader.getInstance();
		// With memory and disk caching off, each display reads the image anew, so a file rewritten
		// under the same path is not shown from an old copy.
		mOptions = ImageOptionUtils.getNetOptionsBuilder()
				.cacheOnDisk(false).cacheInMemory(false).build();

		mNetManger = NetManger.getNetManger();//网络管理类的单例
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_case_add);
		setTitleContent("新增案件");

		mTitleEt = (EditText) findViewById(R.id.case_add_title_et);//案件名称
		mNoEt = (EditText) findViewById(R.id.case_add_no_et);//案件编号
		mOwnerEt = (EditText) findViewById(R.id.case_add_owner_et);//委托人
		mProgramSpn = (Spinner) findViewById(R.id.case_add_program_spn);//审宙进程
		mRoleSpn = (Spinner) findViewById(R.id.case_add_role_spn);//审宙角色
		mReasonEt = (EditText) findViewById(R.id.case_add_reason_et);//案件结果
		mNatureSpn = (Spinner) findViewById(R.id.case_add_property_spn);//案件性质
		mAddImgLayout = findViewById(R.id.img_layout);//图片选择
		mSelecteIv = (ImageView) findViewById(R.id.selecte_img);//选中的图片
		mAddButton = (Button) findViewById(R.id.case_add_bt);//添加图片按钮

		mNatureAdapter = new CommSpinnerAdapter(mActivity);
		mProgramAdapter = new CommSpinnerAdapter(mActivity);
		mRoleAdapter = new CommSpinnerAdapter(mActivity);

		// Only the nature list is requested here. The process and role lists follow from the
		// selection listeners and callbacks, so nothing else loads until this reply arrives.
		BaseListParams listParams = new BaseListParams("CaseMan",
				"caseNature");
		mNetManger.getBaseList(listParams, new KeyBack());

		mNatureSpn.setAdapter(mNatureAdapter);
		mProgramSpn.setAdapter(mProgramAdapter);
		mRoleSpn.setAdapter(mRoleAdapter);
		// Preset before any list arrives so the callbacks can find these entries with indexOf when
		// restoring the saved choices.
		if (null != data) {
			mProgramMap = data.getTrialProcess();
			mNatureMap = data.getCaseNature();
			mRoleMap = data.getTrialRole();
		}
		mNatureSpn
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Each nature pick, including one caused by a callback's setSelection,
						// reloads the process list for that nature's key.
						mNatureMap = mKeyList.get(position);
						DependLisParams dependLisParams = new DependLisParams(
								"CaseMan", "trialProcess",
								mNatureMap.getKey());
						mNetManger.getDependList(dependLisParams, new KeyBack2());
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});//选择 案件性质

		mProgramSpn
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Each process pick reloads the role list for that process's key.
						// mProgramList is the list held by mProgramAdapter, so positions line up.
						mProgramMap = mProgramList.get(position);
						DebugLog.i(position + ":mProgramSpn:" + mProgramMap.getText());
						DependLisParams dependLisParams = new DependLisParams(
								"CaseMan", "trialRole",
								mProgramMap.getKey());
						mNetManger.getDependList(dependLisParams, new KeyBack3());
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});//选择审宙进程
		mRoleSpn
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						mRoleMap = mRoleList.get(position);
						DebugLog.i(position + ":mRoleSpn:" + mRoleMap.getText());
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				}); //选择审宙角色
		// Edit mode: fill the text fields and the picture from the stored case; the spinners are
		// restored later by the callbacks.
		if(data != null){
			setTitleContent("编辑案件");
			mTitleEt.setText(data.getTitle());
			mOwnerEt.setText(data.getEntrust());
			mReasonEt.setText(data.getCaseResult());
			mNoEt.setText(data.getCaseNum());
			mNatureMap = data.getCaseNature();
			// mPicturePath starts as the server URL here, so an untouched picture still equals
			// data.getImgUrls() when saving.
			mPicturePath = data.getImgUrls();
			mNatureMap = data.getCaseNature();
			mRoleMap = data.getTrialRole();
			if(TextUtils.isEmpty(mPicturePath)){
				mAddImgLayout.setVisibility(View.GONE);
				mAddButton.setVisibility(View.VISIBLE);
			}else{
				mImageLoader.displayImage(mPicturePath,mSelecteIv,mOptions);
				mOldImgName = FileUtils.getFileName(data.getImgUrls());
				if(!Util.isNull(mPicturePath)){
					mAddImgLayout.setVisibility(View.VISIBLE);
					mAddButton.setVisibility(View.GONE);
				}else{
					mAddImgLayout.setVisibility(View.GONE);
					mAddButton.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void initEvent() {
		findViewById(R.id.title_left_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						exit();
					}
				});
		setTitleRightButton("保存", this);
		findViewById(R.id.case_add_bt).setOnClickListener(this);
		findViewById(R.id.img_delete_bt).setOnClickListener(this);
		mSelecteIv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.selecte_img:
				showUploadImgDialog();
				break;
			case R.id.img_delete_bt://删除选择图片
				// A path starting with http is already on the server; it is kept there until the
				// case is saved without it (AddCallBack), so leaving unsaved keeps it. The view
				// clears at once either way.
				if (!TextUtils.isEmpty(mPicturePath) && mPicturePath.startsWith("http")) {
					mDelImgUrl = mPicturePath;
				}
				mAddImgLayout.setVisibility(View.GONE);
				mAddButton.setVisibility(View.VISIBLE);
				mPicturePath = null;
				break;
			case R.id.title_right_btn://保存添加的数据
				// checkInfo both validates the form and rebuilds mAddParams, so the branches below
				// read values current at this click.
				if (checkInfo()) {
					DebugLog.i(mPicturePath);
					// Without a picture nothing is uploaded. An edit wraps mAddParams in a
					// CaseEdit with the case's casemanNo and the number field's text; an add sends
					// mAddParams as it is.
					if(TextUtils.isEmpty(mPicturePath)){//没有图片路径
						if(data!=null){
							CaseEdit caseEdit = new CaseEdit(mAddParams.getTitle(),
									mAddParams.getTrialProcess(),
									mAddParams.getTrialRole(), mAddParams
									.getEntrust(), mAddParams
									.getCaseNature(), mAddParams
									.getCaseResult(), mAddParams
									.getImgNames(), data.getCasemanNo(), mNoEt.getText().toString());
							mNetManger.caseManAdd(caseEdit,
									new AddCallBack());

						}else{
							mNetManger.caseManAdd(mAddParams,
									new AddCallBack());

						}

					}
					else {//有新添图片
						// An unchanged path is still the server URL, so the old file name is sent
						// again. Any other path is a new local file that is uploaded first,
						// replacing mOldImgName, and ImgBack sends the case once the upload
						// returns.
						if (data != null) {
							//判断选择图片是否有更改
							if (!mPicturePath.equals(data.getImgUrls())) {
								mNetManger.uploadImg(mPicturePath,
										mOldImgName, new ImgBack());
							} else {
								CaseEdit caseEdit = new CaseEdit(mAddParams.getTitle(),
										mAddParams.getTrialProcess(),
										mAddParams.getTrialRole(), mAddParams
										.getEntrust(), mAddParams
										.getCaseNature(), mAddParams
										.getCaseResult(), mOldImgName,
										data.getCasemanNo(), mNoEt.getText().toString());
								mNetManger.caseManAdd(caseEdit,
										new AddCallBack());
							}
						}
						else{
							// New case with a picture: it is uploaded with an empty old name, and
							// ImgBack then sends the case.
							mNetManger.uploadImg(mPicturePath, "",
									new ImgBack());
						}
						}

					}


				break;
			case R.id.case_add_bt://添加图片按钮
				showUploadImgDialog();

				break;
			// These three ids belong to the picker dialog, whose buttons showUploadImgDialog wires
			// to this listener. The picker starts before the dialog closes, and its result arrives
			// in onActivityResult.
			case R.id.dialog_img_camera:
				doPickPhotoFromCamera();
				dismissDialog();
				break;
			case R.id.dialog_img_gallery:
				doPickPhotoFromGallery();
				dismissDialog();
				break;
			case R.id.dialog_img_cancel:
				dismissDialog();
				break;
		}
	}

	/**
	 * Final step of every save path. On a passing status it queues deletion of the server image
	 * marked by the delete button, then finishes. A failing status leaves the screen open with the
	 * form as entered and the marked image untouched.
	 */
	private class AddCallBack extends BaseJsonHandler<BaseResponse> {

		@Override
		protected BaseResponse parseResponse(String rawJsonData,
				boolean isFailure) throws Throwable {
			return mGson.fromJson(rawJsonData, BaseResponse.class);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, BaseResponse response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);

			if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
				ToastUtils.showSuccessHandle();
				if (mDelImgUrl != null) {
					// The delete request goes out just before finish, so DelBack can run after the
					// screen has closed.
					mNetManger.deleteImg(mDelImgUrl, new DelBack());
				}
				finish();
			}
		}
	}

	/**
	 * Receives the case nature list. In edit mode the first arrival selects the saved nature;
	 * otherwise, and on later arrivals, it takes the first entry. Once a selection takes effect,
	 * the nature listener continues the chain.
	 */
	private class KeyBack extends BaseJsonHandler<CommListResponse> {

		@Override
		protected CommListResponse parseResponse(String rawJsonData,
				boolean isFailure) throws Throwable {
			return mGson.fromJson(rawJsonData, CommListResponse.class);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, CommListResponse response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);

			if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
				mKeyList = response.getList();
				mNatureAdapter.setList(mKeyList);
				if (!ListUtils.isEmpty(mKeyList)) {
					if(data != null && mNatureFlag){
						// Finding the saved nature depends on how CommMap compares the entry from
						// data with the fetched ones.
						int index=mKeyList.indexOf(mNatureMap);
						mNatureSpn.setSelection(index);
						mNatureFlag = false;
					}else {
						mNatureMap = mKeyList.get(0);
						mNatureSpn.setSelection(0);
					}
				}
			}
		}
	}

	/**
	 * Receives the process list for the chosen nature, following the same
	 * restore-once-then-first-entry rule as KeyBack.
	 */
	private class KeyBack2 extends BaseJsonHandler<CommListResponse> {

		@Override
		protected CommListResponse parseResponse(String rawJsonData,
				boolean isFailure) throws Throwable {
			return mGson.fromJson(rawJsonData, CommListResponse.class);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, CommListResponse response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);

			if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
				mProgramList = response.getList();
				mProgramAdapter.setList(mProgramList);
				if (!ListUtils.isEmpty(mProgramList)) {
					if(data != null && mProgramFlag){
						int index = mProgramList.indexOf(mProgramMap);
						if(index>=0){
							mProgramSpn.setSelection(index);
						}
						mProgramFlag = false;
					}else{
						// Besides selecting the first entry, this requests the role list directly.
						// If the spinner already stood at position 0, setSelection may not fire
						// the listener, and the roles would stay those of the previous nature.
						mProgramMap = mProgramList.get(0);
						mProgramSpn.setSelection(0);

						DependLisParams dependLisParams = new DependLisParams(
								"CaseMan", "trialRole",
								mProgramMap.getKey());
						mNetManger.getDependList(dependLisParams, new KeyBack3());
					}
				} else {
					// An empty process list clears both process and role. checkInfo then sends an
					// empty CommStringMap for each.
					mProgramMap = null;
					mRoleAdapter.setList(new ArrayList<CommMap>());
					mRoleMap = null;
				}
			}
		}
	}

	/**
	 * Receives the role list for the chosen process, with the same restore-once rule.
	 */
	private class KeyBack3 extends BaseJsonHandler<CommListResponse> {

		@Override
		protected CommListResponse parseResponse(String rawJsonData,
				boolean isFailure) throws Throwable {
			return mGson.fromJson(rawJsonData, CommListResponse.class);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, CommListResponse response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);

			if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
				mRoleList = response.getList();
				mRoleAdapter.setList(mRoleList);
				if (!ListUtils.isEmpty(mRoleList)) {
					// If the saved role is not found (index -1), the spinner stays where it is,
					// yet the flag is still cleared, so the saved role is tried only once.
					if(data != null && mRoleFlag){
						int index = mRoleList.indexOf(mRoleMap);
						if(index>=0){
							mRoleSpn.setSelection(index);
						}
						mRoleFlag = false;
					}else{
						mRoleMap = mRoleList.get(0);
						mRoleSpn.setSelection(0);
					}
				} else {
					// The adapter keeps the empty list set above, and a null role is later sent as
					// an empty CommStringMap.
					mRoleMap = null;

				}
			}
		}
	}

	/**
	 * Runs after an upload. The file name part of the returned URL becomes mAddParams' image name,
	 * and the case is then sent as in onClick. An empty URL only shows a toast, so nothing is
	 * saved.
	 */
	private class ImgBack extends BaseJsonHandler<UploadImgResponse> {

		@Override
		protected UploadImgResponse parseResponse(String rawJsonData,
				boolean isFailure) throws Throwable {
			return mGson.fromJson(rawJsonData, UploadImgResponse.class);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, UploadImgResponse response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
				String imgUrl = response.getData().getImgUrl();
				if (!TextUtils.isEmpty(imgUrl)) {
					String fileName = FileUtils.getFileName(imgUrl);

					mAddParams.setImgNames(fileName);
					DebugLog.i(mOldImgName + ":" + fileName);
					if(data != null){
						CaseEdit caseEdit = new CaseEdit(mAddParams.getTitle(),
								mAddParams.getTrialProcess(),
								mAddParams.getTrialRole(), mAddParams
								.getEntrust(), mAddParams
								.getCaseNature(), mAddParams
								.getCaseResult(), mAddParams
								.getImgNames(), data.getCasemanNo(), mNoEt.getText().toString());
						mNetManger.caseManAdd(caseEdit,
								new AddCallBack());
					}else {
						mNetManger.caseManAdd(mAddParams,
								new AddCallBack());
					}
				} else {
					ToastUtils.showToast("图片上传失败!");
				}
			}
		}
	}

	/**
	 * Reply to the image deletion sent by AddCallBack. On success it clears the picture view and
	 * path of a screen that is already finishing.
	 */
	private class DelBack extends BaseJsonHandler<BaseResponse> {

		@Override
		protected BaseResponse parseResponse(String rawJsonData,
				boolean isFailure) throws Throwable {
			return mGson.fromJson(rawJsonData, BaseResponse.class);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, BaseResponse response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);

			if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
				mAddImgLayout.setVisibility(View.GONE);
				mAddButton.setVisibility(View.VISIBLE);
				mPicturePath = null;
			}
		}
	}

	/**
	 * Returns false without building anything when isEmptyToast flags the title, client or result
	 * as empty; the case number is not checked. Otherwise it stores a new Case with the three
	 * choices turned into JSON by mGson, an empty CommStringMap standing in for a missing process
	 * or role. mPicturePath is passed only when it is non-empty.
	 */
	private boolean checkInfo() {
		String title = mTitleEt.getText().toString();
		String no = mNoEt.getText().toString();
		String entrust = mOwnerEt.getText().toString();
		String caseResult = mReasonEt.getText().toString();
		if (!StringUtils.isEmptyToast(title, entrust, caseResult)) {
			if(TextUtils.isEmpty(mPicturePath)){
				mAddParams = new Case(
						title,
						mGson.toJson(mProgramMap != null ? mProgramMap : new CommStringMap()),
						mGson.toJson(mRoleMap != null ? mRoleMap : new CommStringMap()),
						entrust, mGson.toJson(mNatureMap), caseResult, no);
			}else {
				mAddParams = new Case(
						title,
						mGson.toJson(mProgramMap != null ? mProgramMap : new CommStringMap()),
						mGson.toJson(mRoleMap != null ? mRoleMap : new CommStringMap()),
						entrust, mGson.toJson(mNatureMap), caseResult,
						mPicturePath,
						no);
			}
			return true;
		}
		return false;
	}

	/**
	 * 显示上传图片对话框
	 */
	private void showUploadImgDialog() {
		// The dialog is created once and then toggled: a call while it shows dismisses it, any
		// other call shows it.
		if (mUploadImgDialog == null) {
			mUploadImgDialog = new AlertDialog.Builder(this).create();
		}

		if (mUploadImgDialog.isShowing()) {
			mUploadImgDialog.dismiss();
		} else {
			mUploadImgDialog.show();
		}

		// Window settings and content are applied after show on each call, replacing the default
		// dialog content with dialog_select_img, pinned to the bottom at full width.
		mUploadImgDialog.setCanceledOnTouchOutside(true);
		Window window = mUploadImgDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialog_animation);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.dialog_select_img);
		View view = window.getDecorView();
		view.findViewById(R.id.dialog_img_camera).setOnClickListener(this);
		view.findViewById(R.id.dialog_img_gallery).setOnClickListener(this);
		view.findViewById(R.id.dialog_img_cancel).setOnClickListener(this);

	}

	private void doPickPhotoFromCamera() {
		// Requires an available SD card; otherwise only a toast is shown.
		if (DeviceUtils.isSdCardAvailable()) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 指定文件存放位置（默认图库位置）
			File path = new File(Environment.getExternalStorageDirectory(),
					Environment.DIRECTORY_DCIM);
			if (!path.exists()) {
				path.mkdirs();
			}
			// The file under DCIM is named from the current time to the second, so two shots in
			// the same second get the same name.
			String fileName = DateFormat.format("yyyyMMdd_HHmmss",
					Calendar.getInstance(Locale.CHINA))
					+ ".jpg";
			File file = new File(path, fileName);
			// The camera writes into this file and its result Intent does not carry the path, so
			// the Uri is kept in a field (and in the saved state, should this activity be
			// recreated meanwhile) and read back in onActivityResult.
			mPicUri = Uri.fromFile(file);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mPicUri);

			// Without a camera app, the ActivityNotFoundException is only printed and nothing else
			// happens, though mPicUri is already set.
			try {
				intent.putExtra("return-data", true);
				startActivityForResult(intent, REQ_CODE_CAMERA);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			ToastUtils.showToast("没有发现存储卡!");
		}
	}

	private void dismissDialog() {
		if (mUploadImgDialog != null && mUploadImgDialog.isShowing()) {
			mUploadImgDialog.dismiss();
		}
	}

	/**
	 * Requires mounted external storage. ACTION_PICK on the MediaStore images URI returns a
	 * content Uri, which onActivityResult turns into a file path.
	 */
	public void doPickPhotoFromGallery() {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			ToastUtils
					.showToast("没有找到SD卡或者正在使用请关闭usb连接模式");
			return;
		}
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, REQ_CODE_GALLERY);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("picUri", mPicUri);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// getParcelable returns null when the key is absent. A camera result that arrives after
		// recreation depends on this value.
		mPicUri = savedInstanceState.getParcelable("picUri");
	}

	@Override
	public void onBackPressed() {
		exit();
	}

	/**
	 * Shared by the title back button and the system back key. The dialog's first listener saves
	 * by clicking the title right button, which runs the normal save path and stops there if
	 * checkInfo fails. The second listener closes without saving.
	 */
	public void exit() {
		String title = SmlApplication.getResString(R.string.comm_save);
		String desc = SmlApplication.getResString(R.string.back_dialog_title_case_man);

		showBackDialog(title, desc, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getTitleRightBtn().performClick();
			}
		}, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Here data is the result Intent, which hides the field of the same name within this
		// method.
		DebugLog.i(requestCode + "-----------" + resultCode + "----"
				+ data);

		// Cancelled results change nothing.
		if (resultCode == Activity.RESULT_OK) {

			if (requestCode == REQ_CODE_GALLERY) {
				Uri localUri = data.getData();
				if (localUri == null) {
					return;
				}
				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
				// A provider may give no cursor, no row or no path column; the earlier pick then stays.
				if (cursor != null) {
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					if (cursor.moveToFirst() && columnIndex >= 0) {
						mPicturePath = cursor.getString(columnIndex);
					}
					cursor.close();
				}
			} else if (requestCode == REQ_CODE_CAMERA) {
				// The camera's result Intent is not read; the path comes from mPicUri, set before
				// the camera was launched.
				mPicturePath = mPicUri.getPath();
			}
			mAddImgLayout.setVisibility(View.VISIBLE);
			mAddButton.setVisibility(View.GONE);
			// mPicturePath is a bare file path, so it is wrapped in the file scheme before
			// ImageLoader receives it. A gallery result with no Uri returns earlier and skips
			// this.
			String imageUrl = ImageDownloader.Scheme.FILE.wrap(mPicturePath);
			mImageLoader.displayImage(imageUrl, mSelecteIv, mOptions);
		}
	}
}
