/*
 * Publishes a new cooperation entry, or edits the one passed in the intent extra "cooper", from a
 * form with title, content, phone, type, role, province/city and an optional picture. initData
 * sets up shared helpers and the fixed role list. initView fills the form and asks the server for
 * the type list; TypeBack then picks the selected type. Publishing runs checkInfo and then either
 * calls cooperAdd/cooperEdit directly or first calls uploadImg, whose ImgBack sends the add or
 * edit with the uploaded file name. mPicturePath is state shared across these steps: it holds a
 * local file path for a newly picked picture or the server URL of the entry's existing one, and
 * its value steers delete and upload.
 */
package com.solrotec.sml.cooperation.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.solrotec.sml.R;
import com.solrotec.sml.SmlApplication;
import com.solrotec.sml.base.BaseActivity;
import com.solrotec.sml.cooperation.adapter.CommSpinnerAdapter;
import com.solrotec.sml.cooperation.adapter.ListWheelAdapter;
import com.solrotec.sml.model.database.City;
import com.solrotec.sml.model.params.BaseListParams;
import com.solrotec.sml.model.params.Cooperation;
import com.solrotec.sml.model.params.CooperationEdit;
import com.solrotec.sml.model.response.BaseResponse;
import com.solrotec.sml.model.response.CommListResponse;
import com.solrotec.sml.model.response.CommMap;
import com.solrotec.sml.model.response.CooperDetailsResponse;
import com.solrotec.sml.model.response.UploadImgResponse;
import com.solrotec.sml.net.NetManger;
import com.solrotec.sml.net.NetResponseUtils;
import com.solrotec.sml.utils.DeviceUtils;
import com.solrotec.sml.utils.FileUtils;
import com.solrotec.sml.utils.ImageOptionUtils;
import com.solrotec.sml.utils.ListUtils;
import com.solrotec.sml.utils.StringUtils;
import com.solrotec.sml.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

import org.apache.http.Header;
import org.litepal.crud.DataSupport;

/**
 * Serves as the click listener for the publish button, the image buttons, the city label and the
 * buttons inside the picture dialog, so every one of them is routed through onClick.
 */
public class AddCooperationActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Request codes passed to startActivityForResult; onActivityResult uses them to tell a gallery
	 * result from a camera result.
	 */
	public static final int REQ_CODE_GALLERY = 301;
	public static final int REQ_CODE_CAMERA = 303;

	// 协作类型和角色选择
	private CommSpinnerAdapter mTypeAdapter;
	private CommSpinnerAdapter mRoleAdapter;
	private List<CommMap> mTypeList;
	private List<CommMap> mRoleList;
	/**
	 * Both are serialized with Gson into request parameters. mSelectType stays null until TypeBack
	 * or the type spinner sets it.
	 */
	private CommMap mSelectType;
	private CommMap mSelectRole;
	// 数据
	private String mTitle;
	private String mContent;
	private String mPhone;
	/**
	 * Holds the last path segment of the entry's image URL. It is sent with every uploadImg call
	 * and reused as imgNames when an edit keeps the same picture.
	 */
	private String mOldImgName; // 原始图片名称 用户记录
	// 控件
	private EditText mTitleEt;
	private EditText mContentEt;
	private EditText mPhoneEt;
	private TextView mSelectCityTv;
	private Spinner mTypeSpn;
	private Spinner mRoleSpn;
	private View mAddImgLayout;
	private Button mAddImgBtn;
	private ImageView mSelecteIv;

	private AlertDialog mUploadImgDialog; // 上传图片

	private NetManger mNetManger;
	/**
	 * A null or empty value means no picture. A value beginning with "http" is the entry's image
	 * that is already on the server.
	 */
	private String mPicturePath;
	/**
	 * File URI that the camera is told to write to. The camera branch of onActivityResult reads
	 * the picture path from here, not from the result intent.
	 */
	private Uri mPicUri;
	/**
	 * Null when publishing a new entry and non-null when editing; each add/edit branch in this
	 * class checks this field.
	 */
	private CooperDetailsResponse.Data mCooper;

	// 图片展示
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;

	// 城市选择
	private List<City> mProList;
	private List<City> mCityList;
	private WheelView mProvinceWheel;
	private ListWheelAdapter mProvinceAdapter;
	private WheelView mCityWheel;
	private AlertDialog mAlertDialog;
	/**
	 * Key is the City row's cityId and text is its name. Both become JSON strings in the add and
	 * edit parameters.
	 */
	private CommMap mProvince;
	private CommMap mCity;
	// The location shown when the dialog opened, put back when it is cancelled
	private CommMap mOldProvince;
	private CommMap mOldCity;

	@Override
	public void initData() {
		mNetManger = NetManger.getNetManger();
		mImageLoader = ImageLoader.getInstance();
		// Turns off the disk cache for the preview, so the picture is only held in the loader's
		// memory cache.
		mOptions = ImageOptionUtils.getNetOptionsBuilder().cacheOnDisk(false)
				.build();
		mCooper = (CooperDetailsResponse.Data) getIntent().getSerializableExtra(
				"cooper");
		// initView reads mRoleList, so this has to be filled before initView runs.
		initRoleList();
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_cooperation_add);
		setTitleContent("协作发布");
		mTitleEt = (EditText) findViewById(R.id.cooper_title_et);
		mTypeSpn = (Spinner) findViewById(R.id.cooper_type_spn);
		mRoleSpn = (Spinner) findViewById(R.id.cooper_role_spn);
		mAddImgLayout = findViewById(R.id.img_layout);
		mAddImgBtn = (Button) findViewById(R.id.cooper_add_img_bt);
		mSelecteIv = (ImageView) findViewById(R.id.selecte_img);
		mSelecteIv.setOnClickListener(this);

		mSelectCityTv = (TextView) findViewById(R.id.cooper_select_city_tv);
		mPhoneEt = (EditText) findViewById(R.id.cooper_contact_et);

		mTypeAdapter = new CommSpinnerAdapter(mActivity);
		mRoleAdapter = new CommSpinnerAdapter(mActivity);
		mTypeSpn.setAdapter(mTypeAdapter);
		mRoleSpn.setAdapter(mRoleAdapter);
		// Roles are local and can be shown at once, while the types are filled in later by
		// TypeBack after the server replies.
		mRoleAdapter.setList(mRoleList);
		if (mCooper != null) {
			mSelectRole = mCooper.getRole();
			// indexOf locates the entry's role by CommMap equality, and the spinner then moves to
			// that position.
			mRoleSpn.setSelection(mRoleList.indexOf(mSelectRole));
		} else {
			// A new entry starts with the first role, the one with key 1, which is the spinner's
			// default position.
			mSelectRole = mRoleList.get(0);
		}
		mTypeSpn.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// mTypeList is always replaced before the adapter receives it, so position indexes
				// the list the spinner is showing.
				mSelectType = mTypeList.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		mRoleSpn.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				mSelectRole = mRoleList.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Asks for the type list under the "Square" category; TypeBack fills the type spinner from
		// the reply.
		BaseListParams typeParams = new BaseListParams(
				"Square", "type");
		mNetManger.getBaseList(typeParams, new TypeBack());

		mContentEt = (EditText) findViewById(R.id.cooper_content_et);

		// 如果传了cooper, 则需要修改
		if (mCooper != null) {
			mTitleEt.setText(mCooper.getTitle());
			mPicturePath = mCooper.getImgUrl();
			// The label is the province text directly followed by the city text. checkInfo later
			// tests this label to decide whether a location was chosen.
			mSelectCityTv.setText(mCooper.getProvince().getText()
					+ mCooper.getCity().getText());
			mContentEt.setText(mCooper.getContent());
			mPhoneEt.setText(mCooper.getPhone());

			if (!TextUtils.isEmpty(mPicturePath)) {
				// For "x/y/abc.jpg", lastIndexOf("/") + 1 is 4, so the result is "abc.jpg". A URL
				// with no slash gives 0 and keeps the whole string.
				mOldImgName = mCooper.getImgUrl().substring(
						mCooper.getImgUrl().lastIndexOf("/") + 1);
				mAddImgLayout.setVisibility(View.VISIBLE);
				mAddImgBtn.setVisibility(View.GONE);
				mImageLoader.displayImage(mPicturePath, mSelecteIv, mOptions);
			} else {
				mAddImgLayout.setVisibility(View.GONE);
				mAddImgBtn.setVisibility(View.VISIBLE);
			}
			// Loading the entry's location here lets an edit resend it without the city dialog
			// ever being opened.
			mCity = mCooper.getCity();
			mProvince = mCooper.getProvince();
		}
	}

	@Override
	public void initEvent() {
		// The title back button and the system back key both go through exit, so leaving always
		// asks whether to save first.
		findViewById(R.id.title_left_btn).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						exit();
					}
				});
		// The right title button publishes; onClick handles it under title_right_btn.
		setTitleRightButton("发布", this);
		findViewById(R.id.img_delete_bt).setOnClickListener(this);
		mAddImgBtn.setOnClickListener(this);
		mSelectCityTv.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		exit();
	}

	public void initRoleList() {
		mRoleList = new ArrayList<CommMap>();
		// The keys 1 and 0 are the values sent to the server. Insertion order fixes the spinner
		// positions: position 0 has key 1 and position 1 has key 0.
		CommMap lawyer = new CommMap(1, "律师");
		CommMap party = new CommMap(0, "当事人");
		mRoleList.add(lawyer);
		mRoleList.add(party);
	}

	public void exit() {
		String title = SmlApplication.getResString(R.string.comm_save);
		String desc = SmlApplication.getResString(R.string.back_dialog_title_cooper);
		// The first listener saves by clicking the publish button, so validation and any upload
		// still run. The second listener closes the screen without saving.
		showBackDialog(title, desc, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 保存
				getTitleRightBtn().performClick();
			}
		}, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 取消
				finish();
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera app may outlive this screen; the shot's file must still be known on return.
		outState.putParcelable("picUri", mPicUri);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs before onActivityResult hands over the camera's result.
		mPicUri = savedInstanceState.getParcelable("picUri");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; a cancelled pick or shot leaves the current picture
		// unchanged.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQ_CODE_GALLERY) {
				Uri localUri = data.getData();
				if (localUri == null) {
					return;
				}
				Uri selectedImage = data.getData();
				// The MediaStore DATA column turns the picked content URI into a file path that
				// uploadImg and the file-scheme preview can use.
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				// A provider may give no cursor, no row or no path column; the earlier pick then stays.
				if (cursor != null) {
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					if (cursor.moveToFirst() && columnIndex >= 0) {
						mPicturePath = cursor.getString(columnIndex);
					}
					cursor.close();
				}
			} else if (requestCode == REQ_CODE_CAMERA) {
				// The camera wrote to the file chosen in doPickPhotoFromCamera, so its path comes
				// from the saved URI.
				mPicturePath = mPicUri.getPath();
			}
			if (!TextUtils.isEmpty(mPicturePath)) {
				mAddImgLayout.setVisibility(View.VISIBLE);
				mAddImgBtn.setVisibility(View.GONE);
				// Wrapping the path with the file scheme makes the image loader read the local
				// file instead of downloading it.
				mImageLoader.displayImage(
						ImageDownloader.Scheme.FILE.wrap(mPicturePath),
						mSelecteIv, mOptions);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.selecte_img:
			showUploadImgDialog();
			break;
		case R.id.img_delete_bt:
			if (!TextUtils.isEmpty(mPicturePath)) {
				// A server picture is first deleted on the server, and DelBack clears the preview
				// only after success. A local pick is simply dropped here.
				if (mPicturePath.startsWith("http")) {
					mNetManger.deleteImg(mPicturePath, new DelBack());
				} else {
					mAddImgLayout.setVisibility(View.GONE);
					mAddImgBtn.setVisibility(View.VISIBLE);
					mPicturePath = null;
				}
			} else {
				mAddImgLayout.setVisibility(View.GONE);
				mAddImgBtn.setVisibility(View.VISIBLE);
				mPicturePath = null;
			}
			break;
		case R.id.cooper_select_city_tv:
			showSelectDialog();
			break;
		case R.id.cooper_add_img_bt:
			showUploadImgDialog();
			break;
		// For example, an edit whose picture still equals the entry's URL sends cooperEdit with
		// mOldImgName. A changed picture is uploaded first. With no picture, add or edit is sent
		// directly.
		case R.id.title_right_btn:
			if (checkInfo()) {
				if (TextUtils.isEmpty(mPicturePath)) {
					if (mCooper == null) { // 新发布
						mNetManger.cooperAdd(getAddCooperParams(),
								new AddCallBack());
					} else { // 修改
						mNetManger.cooperEdit(getEditCooperParams(),
								new AddCallBack());
					}
				} else {
					if (mCooper != null) {
						// 修改
						if (!mPicturePath.equals(mCooper.getImgUrl())) {
							mNetManger.uploadImg(mPicturePath, mOldImgName,
									new ImgBack());
						} else { // 即不删除图片 也不修改图片 只执行修改操作
							CooperationEdit cooperEditParams = getEditCooperParams();
							cooperEditParams.setImgNames(mOldImgName);
							mNetManger.cooperEdit(cooperEditParams,
									new AddCallBack());
						}
					} else {
						mNetManger.uploadImg(mPicturePath, mOldImgName,
								new ImgBack());
					}
				}
			}
			break;
		// The picture dialog's buttons land here because showUploadImgDialog registers this
		// activity as their listener.
		case R.id.dialog_img_camera:
			// 摄像头
			doPickPhotoFromCamera();
			dismissDialog();
			break;
		case R.id.dialog_img_gallery:
			// 相册
			doPickPhotoFromGallery();
			dismissDialog();
			break;
		case R.id.dialog_img_cancel:
			// 取消
			dismissDialog();
			break;
		default:
			break;
		}
	}

	private boolean checkInfo() {
		// Stores the trimmed-free raw field texts that getAddCooperParams and getEditCooperParams
		// read later, so both builders depend on this running first.
		mTitle = mTitleEt.getText().toString();
		mContent = mContentEt.getText().toString();
		mPhone = mPhoneEt.getText().toString();
		String mLocation = mSelectCityTv.getText().toString();
		String[] msg = new String[] { "标题不能为空!", "内容不能为空!", "电话不能为空!",
				"位置不能为空!" };
		// The messages and the values match by position: title, content, phone, location. The
		// method returns true only when isEmptyWithToast reports none of them empty.
		return !StringUtils.isEmptyWithToast(msg, new String[] { mTitle,
				mContent, mPhone, mLocation });
	}

	private Cooperation getAddCooperParams() {
		// Type, role, province and city are sent as the JSON of their CommMap. The title, content
		// and phone come from the fields that checkInfo set.
		Cooperation mCooperAddParams = new Cooperation(mGson.toJson(mSelectType),
				mTitle, mContent, mPhone, mGson.toJson(mSelectRole));
		mCooperAddParams.setProvince(mGson.toJson(mProvince));
		mCooperAddParams.setCity(mGson.toJson(mCity));
		return mCooperAddParams;
	}

	private CooperationEdit getEditCooperParams() {
		// Needs a non-null mCooper. Adds the entry's squareNo and its original image URL to the
		// shared form values.
		CooperationEdit cooperationEdit = new CooperationEdit(
				mCooper.getSquareNo(), mGson.toJson(mSelectType), mTitle, mContent,
				mPhone, mCooper.getImgUrl(), mGson.toJson(mSelectRole));
		cooperationEdit.setProvince(mGson.toJson(mProvince));
		cooperationEdit.setCity(mGson.toJson(mCity));
		return cooperationEdit;
	}

	/*
	 * 弹出上传图片选择对话框
	 */
	private void showUploadImgDialog() {
		// The dialog is created once and reused. Each call toggles whether it is showing.
		if (mUploadImgDialog == null) {
			mUploadImgDialog = new AlertDialog.Builder(this).create();
		}
		if (mUploadImgDialog.isShowing()) {
			mUploadImgDialog.dismiss();
		} else {
			mUploadImgDialog.show();
		}
		mUploadImgDialog.setCanceledOnTouchOutside(true);
		Window window = mUploadImgDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialog_animation);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The layout and listeners are set again on every call, after show, so the window is
		// always set up before the buttons are bound.
		window.setContentView(R.layout.dialog_select_img);
		View view = window.getDecorView();
		view.findViewById(R.id.dialog_img_camera).setOnClickListener(this);
		view.findViewById(R.id.dialog_img_gallery).setOnClickListener(this);
		view.findViewById(R.id.dialog_img_cancel).setOnClickListener(this);
	}

	private void showSelectDialog() {
		// Records the location shown now, because turning the wheels changes mProvince and mCity
		// right away.
		mOldProvince = mProvince;
		mOldCity = mCity;
		// The wheels are built only on the first open; later opens reuse the same dialog with the
		// wheels where they were left.
		if (mAlertDialog == null) {
			View view = mInflater.inflate(R.layout.dialog_select_location, null);
			// Order matters: initProWheel sets mProvince to the first province and initCityWheel
			// creates mCityWheel, both needed by updateCityWheel. Building the dialog thus
			// replaces mProvince and mCity, even those taken from an edited entry, until a cancel
			// puts them back.
			initProWheel(view);
			initCityWheel(view);
			updateCityWheel();
			mAlertDialog = new AlertDialog.Builder(mContext)
					.setTitle("选择城市").setView(view)
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							// The wheels set mProvince and mCity as they turn; a cancel keeps
							// the location that the label shows.
							mProvince = mOldProvince;
							mCity = mOldCity;
						}
					})
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The wheel listeners already updated mProvince and mCity, so
							// confirming only copies them into the label that checkInfo tests.
							mSelectCityTv.setText(mProvince.getText()
									+ mCity.getText());
						}
					}).create();
		}
		mAlertDialog.show();
	}

	/*
	 * 拍照获得图片
	 */
	private void doPickPhotoFromCamera() {
		// The picture is stored in the DCIM folder of external storage under a name built from the
		// current time, so this needs the SD card.
		if (DeviceUtils.isSdCardAvailable()) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File dcimDir = new File(Environment.getExternalStorageDirectory(),
					Environment.DIRECTORY_DCIM);
			if (!dcimDir.exists()) {
				// The folder must exist before the camera app tries to write the output file into
				// it.
				dcimDir.mkdirs();
			}
			String imgName = DateFormat.format("yyyyMMdd_HHmmss",
					Calendar.getInstance(Locale.CHINA))
					+ ".jpg";
			File imgFile = new File(dcimDir, imgName);
			// Kept in the field and saved in the instance state so the camera branch can find the
			// file on return.
			mPicUri = Uri.fromFile(imgFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mPicUri);
			try {
				intent.putExtra("return-data", true);
				// startActivityForResult throws ActivityNotFoundException when no camera app can
				// handle the intent, and that case is reported with a toast.
				startActivityForResult(intent, REQ_CODE_CAMERA);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				ToastUtils.showToast("没有发现相机!");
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

	/*
	 * 从相册获得图片
	 */
	public void doPickPhotoFromGallery() {
		// Picking from the gallery needs mounted external storage; otherwise a toast is shown and
		// no picker opens.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			ToastUtils.showToast("没有找到SD卡或者正在使用请关闭usb连接模式");
		} else {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(intent, REQ_CODE_GALLERY);
		}
	}

	private void initProWheel(View view) {
		mProvinceWheel = (WheelView) view.findViewById(R.id.dialog_select_province);
		mProvinceAdapter = new ListWheelAdapter(mContext);
		mProvinceWheel.setViewAdapter(mProvinceAdapter);
		// Provinces are City rows with type "province", ordered by cityId, so wheel index n is
		// mProList.get(n).
		mProList = DataSupport.where("type = ? ", "province")
				.order("cityId").find(City.class);
		mProvinceAdapter.setList(mProList);
		mProvinceWheel.setCurrentItem(0);

		if (!ListUtils.isEmpty(mProList)) {
			City city0 = mProList.get(0);
			// Selecting the first province up front gives updateCityWheel a parent key even before
			// the wheel is turned.
			mProvince = (new CommMap(city0.getCityId(), city0.getCityName()));
		}

		mProvinceWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Changing the province reloads the city wheel, which also resets mCity to that
				// province's first city.
				City city = mProList.get(newValue);
				mProvince = (new CommMap(city.getCityId(), city.getCityName()));
				updateCityWheel();
			}
		});
	}

	private void initCityWheel(View view) {
		mCityWheel = (WheelView) view.findViewById(R.id.dialog_select_citys);
		mCityWheel.setViewAdapter(new ListWheelAdapter(mContext));
		mCityWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The city adapter is built from mCityList, so the wheel index maps straight to a
				// list entry.
				City city = mCityList.get(newValue);
				mCity = (new CommMap(city.getCityId(), city.getCityName()));
			}
		});
	}

	private void updateCityWheel() {
		if (!ListUtils.isEmpty(mProList)) {
			// Loads the cities whose parentProvinceId equals the current province's key, converted
			// to a string for the query.
			mCityList = DataSupport.where("type = ? and parentProvinceId = ?",
					"city", String.valueOf(mProvince.getKey()))
					.order("cityId").find(City.class);
			mCityWheel.setViewAdapter(new ListWheelAdapter(mContext, mCityList));
			mCityWheel.setCurrentItem(0);
			// When a province has no cities, the wheel is empty and mCity keeps its earlier value.
			if (!ListUtils.isEmpty(mCityList)) {
				City city = mCityList.get(0);
				mCity = (new CommMap(city.getCityId(), city.getCityName()));
			}
		} else {
			// With no provinces stored, the city wheel gets no adapter and shows nothing.
			mCityWheel.setViewAdapter(null);
		}
	}

	/**
	 * 获取协作类型
	 */
	private class TypeBack extends BaseJsonHandler<CommListResponse> {
		@Override
		protected CommListResponse parseResponse(String responseBody,
				boolean isFailure) throws Throwable {
			return mGson.fromJson(responseBody, CommListResponse.class);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, CommListResponse response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
				mTypeList = response.getList();
				mTypeAdapter.setList(mTypeList);
				if (!ListUtils.isEmpty(mTypeList)) {
					if (mCooper != null) {
						mSelectType = mCooper.getType();
						// The entry's type is matched by CommMap equality, the same way the role
						// is matched in initView.
						mTypeSpn.setSelection(mTypeList.indexOf(mSelectType));
					} else {
						mSelectType = mTypeList.get(0);
					}
				}
			}
		}
	}

	/**
	 * 上传图片回调
	 */
	private class ImgBack extends BaseJsonHandler<UploadImgResponse> {

		@Override
		protected UploadImgResponse parseResponse(String responseBody,
				boolean isFailure) throws Throwable {
			return mGson.fromJson(responseBody, UploadImgResponse.class);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, UploadImgResponse response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
				String imgUrl = response.getData().getImgUrl();
				if (!TextUtils.isEmpty(imgUrl)) {
					// Only the file name taken from the returned URL is sent, not the full URL.
					String fileName = FileUtils.getFileName(imgUrl);
					if (mCooper == null) { // 发布
						Cooperation cooperAddParams = getAddCooperParams();
						cooperAddParams.setImgNames(fileName);
						mNetManger.cooperAdd(cooperAddParams, new AddCallBack());
					} else { // 修改
						CooperationEdit cooperEditParams = getEditCooperParams();
						cooperEditParams.setImgNames(fileName);
						mNetManger
								.cooperEdit(cooperEditParams, new AddCallBack());
					}
				} else {
					// An empty URL stops publishing, so no entry is saved without its picture.
					ToastUtils.showToast("图片上传失败!");
				}
			}
		}

	}

	/**
	 * 添加/修改协作回调
	 */
	private class AddCallBack extends BaseJsonHandler<BaseResponse> {

		@Override
		protected BaseResponse parseResponse(String responseBody,
				boolean isFailure) throws Throwable {
			return mGson.fromJson(responseBody, BaseResponse.class);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, BaseResponse response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
				ToastUtils.showSuccessHandle();
				finish();
			}
		}

	}

	/**
	 * 删除图片请求回调
	 */
	private class DelBack extends BaseJsonHandler<BaseResponse> {

		@Override
		protected BaseResponse parseResponse(String responseBody,
				boolean isFailure) throws Throwable {
			return mGson.fromJson(responseBody, BaseResponse.class);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, BaseResponse response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
				mAddImgLayout.setVisibility(View.GONE);
				mAddImgBtn.setVisibility(View.VISIBLE);
				mPicturePath = null;
			}
		}

	}
}
