/*
 * Shows and edits the signed-in lawyer's profile. mineQuery loads the profile into MineCallBack,
 * which keeps it in mData, saves the head image URL, name and mobile through UserUtils, and fills
 * the rows. Each row opens an editor with DEFAULTREQUEST, and any RESULT_OK for that code simply
 * reloads the whole profile. Changing the head image goes from the dialog to the camera or
 * gallery, then onActivityResult, a resize into cache/avatar.jpg, uploadImg with ImgBack, and
 * finally updateUserInfo with ImgBack1 to store the new image name. mPicUri links the camera
 * launch to its result, so it is also kept in the saved state.
 */
package com.solrotec.sml.mine.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrotec.sml.R;
import com.solrotec.sml.SmlApplication;
import com.solrotec.sml.base.BaseActivity;
import com.solrotec.sml.model.params.Lawyer;
import com.solrotec.sml.model.params.UserUpdateParams;
import com.solrotec.sml.model.response.BaseResponse;
import com.solrotec.sml.model.response.MineInfoResponse;
import com.solrotec.sml.model.response.UploadImgResponse;
import com.solrotec.sml.net.NetManger;
import com.solrotec.sml.net.NetResponseUtils;
import com.solrotec.sml.utils.DebugLog;
import com.solrotec.sml.utils.DeviceUtils;
import com.solrotec.sml.utils.ImageCacheUtil;
import com.solrotec.sml.utils.ImageOptionUtils;
import com.solrotec.sml.utils.ToastUtils;
import com.solrotec.sml.utils.UserUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.Header;

public class MineInfoActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Request code shared by every field editor. onActivityResult treats any OK result with this
	 * code as "profile changed" and queries again, without reading the returned Intent.
	 */
	public static final int DEFAULTREQUEST = 100;
	/** 相机 **/
	public static final int REQ_CODE_CAMERA = 0xCB;
	/** 相册 **/
	public static final int REQ_CODE_GALLERY = 201;

	/** 裁切 **/
	public static final int REQ_CODE_PHOTO_CROP = 102;

	private LinearLayout mHeadViewLayout;
	private ImageView mHeadViewImageView;
	private LinearLayout mNameLayout;
	private TextView mName;
	private TextView mAddress;
	private TextView mSex;
	private TextView mPhone;
	private TextView mOfficePhone;
	private TextView mWorkNo;
	private TextView moffice;
	private TextView mEmail;

	private LinearLayout mAddressLayout;
	private LinearLayout mSexLayout;
	private LinearLayout mPhoneLayout;
	private LinearLayout mOfficePhoneLayout;
	private LinearLayout mWorkNoLayout;
	private LinearLayout mofficeLayout;

	private LinearLayout mEmailLayout;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	private AlertDialog mUploadImgDialog;
	/**
	 * File URI the camera app is told to write to. It is set just before the camera starts and
	 * read back when REQ_CODE_CAMERA returns.
	 */
	private Uri mPicUri;
	private NetManger mNetManger;
	/**
	 * Last loaded profile. It is null until a load passes checkResponseStatus and is replaced on
	 * every reload.
	 */
	private MineInfoResponse.Data mData;
	/**
	 * Path of the picture chosen in the current pick, or null when no path could be found.
	 */
	private String mPicturePath;

	@Override
	public void initData() {
		mNetManger = NetManger.getNetManger();
		mImageLoader = ImageLoader.getInstance();
		// default_image is shown while loading, after a failed load and for an empty URL.
		mOptions = ImageOptionUtils.getNetOptionsBuilder()
				.showImageForEmptyUri(R.drawable.default_image)
				.showImageOnFail(R.drawable.default_image)
				.showImageOnLoading(R.drawable.default_image).build();

	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_mine_details);
		mProgressLayout = (RelativeLayout) findViewById(R.id.mine_detail_progress);
		mHeadViewLayout = (LinearLayout) findViewById(R.id.mineinfo_details_headview_ll);
		mHeadViewImageView = (ImageView) findViewById(R.id.mineinfo_details_headview_iv);
		mNameLayout = (LinearLayout) findViewById(R.id.mineinfo_details_name_ll);
		mName = (TextView) findViewById(R.id.mineinfo_details_name_tv);
		mAddress = (TextView) findViewById(R.id.mineinfo_details_address_tv);

		mAddressLayout = (LinearLayout) findViewById(R.id.mineinfo_details_address_ll);
		mSex = (TextView) findViewById(R.id.mineinfo_details_sex_tv);
		mSexLayout = (LinearLayout) findViewById(R.id.mineinfo_details_sex_ll);
		mPhone = (TextView) findViewById(R.id.mineinfo_details_phone_tv);

		mPhoneLayout = (LinearLayout) findViewById(R.id.mineinfo_details_phone_ll);

		mOfficePhone = (TextView) findViewById(R.id.mineinfo_details_office_phone_tv);
		mOfficePhoneLayout = (LinearLayout) findViewById(R.id.mineinfo_details_office_phone_ll);

		mWorkNoLayout = (LinearLayout) findViewById(R.id.mineinfo_details_workno_ll);
		mWorkNo = (TextView) findViewById(R.id.mineinfo_details_workno_tv);

		mofficeLayout = (LinearLayout) findViewById(R.id.mineinfo_details_office_ll);
		moffice = (TextView) findViewById(R.id.mineinfo_details_office_tv);

		mEmailLayout = (LinearLayout) findViewById(R.id.mineinfo_details_email_ll);
		mEmail = (TextView) findViewById(R.id.mineinfo_details_email_tv);

		setTitleContent("我的资料");
	}

	@Override
	public void initEvent() {
		setTitleBackEvent();

		// mineQuery relies on mNetManger, which initData sets; its callback fills every row below.
		mNetManger.mineQuery(new MineCallBack());

		mHeadViewLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showUploadImgDialog();
			}
		});

		mNameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MineInfoActivity.this,
						UserUpdateActivity.class);
				intent.putExtra("key", "lawyerName");
				intent.putExtra("name", "姓名");
				// The editor gets the key the server expects, a label, and the text currently
				// shown as its starting value.
				intent.putExtra("name_value", mName.getText());
				startActivityForResult(intent, DEFAULTREQUEST);
			}
		});

		mAddressLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MineInfoActivity.this,
						AddressUpdateActivity.class);
				// Before a profile load has succeeded mData is null, and the screen opens empty.
				intent.putExtra("address", mData != null ? mData.getAddress() : null);
				intent.putExtra("location", mData != null ? mData.getLocation() : null);
				startActivityForResult(intent, DEFAULTREQUEST);
			}
		});

		mSexLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MineInfoActivity.this,
						UserUpdateActivity.class);
				intent.putExtra("key", "sex");
				intent.putExtra("name", "性别");
				// The raw sex code from mData is passed here, not the 男/女 text shown in mSex; none
				// before a profile load has succeeded.
				intent.putExtra("name_value", mData != null ? mData.getSex() : null);
				startActivityForResult(intent, DEFAULTREQUEST);
			}
		});

		mPhoneLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MineInfoActivity.this,
						UserUpdateActivity.class);
				intent.putExtra("key", "mobile");
				intent.putExtra("name", "手机");
				intent.putExtra("name_value", mPhone.getText());
				startActivityForResult(intent, DEFAULTREQUEST);
			}
		});

		mOfficePhoneLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MineInfoActivity.this,
						UserUpdateActivity.class);
				intent.putExtra("key", "officePhone");
				intent.putExtra("name", "办公电话");
				intent.putExtra("name_value", mOfficePhone.getText());
				startActivityForResult(intent, DEFAULTREQUEST);
			}
		});

		mWorkNoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MineInfoActivity.this,
						UserUpdateActivity.class);
				intent.putExtra("key", "workNo");
				intent.putExtra("name", "执业号");
				intent.putExtra("name_value", mWorkNo.getText());
				startActivityForResult(intent, DEFAULTREQUEST);
			}
		});
		mofficeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MineInfoActivity.this,
						UserUpdateActivity.class);
				intent.putExtra("key", "firmName");
				intent.putExtra("name", "律所名称");
				intent.putExtra("name_value", moffice.getText());
				startActivityForResult(intent, DEFAULTREQUEST);
			}
		});
		mEmailLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MineInfoActivity.this,
						UserUpdateActivity.class);
				intent.putExtra("key", "email");
				intent.putExtra("name", "邮箱");
				intent.putExtra("name_value", mEmail.getText());
				startActivityForResult(intent, DEFAULTREQUEST);
			}
		});

	}

	/**
	 * Handles the profile query: it parses with mGson, shows the progress bar on start and hides
	 * it on success, and passes a failure to handleOnFailure.
	 */
	private class MineCallBack extends
			BaseJsonHttpResponseHandler<MineInfoResponse> {
		@Override
		protected MineInfoResponse parseResponse(String rawJsonData,
				boolean isFailure) throws Throwable {
			return mGson.fromJson(rawJsonData, MineInfoResponse.class);
		}

		@Override
		public void onStart() {
			super.onStart();
			showProgressBar();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, MineInfoResponse response) {
			DebugLog.i(rawJsonResponse);
			hideProgressBar();
			// Only a response that passes checkResponseStatus changes mData or the views;
			// otherwise the screen keeps what it showed before.
			if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
				mData = response.getData();
				UserUtils.saveHeadImg(mData.getHeadImg());
				UserUtils.saveLawyerName(mData.getLawyerName());
				UserUtils.saveMobile(mData.getMobile());
				mImageLoader.displayImage(mData.getHeadImg(), mHeadViewImageView, mOptions);
				mName.setText(mData.getLawyerName());

				mAddress.setText(mData.getLocation() + mData.getAddress());
				// Sex is a numeric string: "0" shows 男 and any other number, such as "1", shows 女.
				// An empty value leaves the row's text as it was.
				if (!TextUtils.isEmpty(mData.getSex())) {
					int sex = Integer.parseInt(mData.getSex());
					if (sex == 0) {
						mSex.setText("男");
					} else {
						mSex.setText("女");
					}
				}
				mOfficePhone.setText(mData.getOfficePhone());

				mPhone.setText(mData.getMobile());
				// An empty work number shows the user_info_select prompt in gray. A set one shows
				// in black, so the colour switches back once the user fills it in.
				if (TextUtils.isEmpty(mData.getWorkNo())) {
					mWorkNo.setText(R.string.user_info_select);
					mWorkNo.setTextColor(SmlApplication
							.getResColor(R.color.text_color_gray));
				} else {
					mWorkNo.setText(mData.getWorkNo());
					mWorkNo.setTextColor(SmlApplication
							.getResColor(R.color.black));

				}

				mEmail.setText(mData.getEmail());
				moffice.setText(mData.getFirmName());
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String rawJsonData,
				MineInfoResponse errorResponse) {
			handleOnFailure();
		}
	}

	/**
	 * Builds the dialog once and reuses it; calling this while it is showing dismisses it instead.
	 * The window is set up after show() because AlertDialog installs its own layout when it is
	 * first shown, which would replace content set earlier.
	 */
	private void showUploadImgDialog() {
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
		// The dialog sits at the bottom, full width and as tall as its content, and uses the
		// dialog_animation style.
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialog_animation);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		window.setContentView(R.layout.dialog_select_img);
		View dialogView = window.getDecorView();
		// All three buttons go to this activity's onClick, which picks the image source and
		// dismisses the dialog.
		dialogView.findViewById(R.id.dialog_img_camera).setOnClickListener(this);
		dialogView.findViewById(R.id.dialog_img_gallery).setOnClickListener(this);
		dialogView.findViewById(R.id.dialog_img_cancel).setOnClickListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// This screen may be recreated while the camera is open, and mPicUri names the photo.
		outState.putParcelable("pic_uri", mPicUri);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Puts the camera URI back so the REQ_CODE_CAMERA result can still find its file.
		mPicUri = savedInstanceState.getParcelable("pic_uri");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results of any request are ignored, so a cancelled edit causes no
		// reload.
		if (resultCode != RESULT_OK) {
			return;
		}
		// 判断是否是拍照或者从相册里面选择图片返回的结果
		if (requestCode == DEFAULTREQUEST) {
			mNetManger.mineQuery(new MineCallBack());
		} else {
			// A path from an earlier pick must not be uploaded again when this one gives none.
			mPicturePath = null;
			if (requestCode == REQ_CODE_GALLERY) {
				Uri uri = data.getData();
				if (uri == null) {
					return;
				}

				Uri selectedImage = data.getData();
				// The gallery returns a content URI, and its MediaStore DATA column gives the file
				// path. If the cursor is null, empty or lacks that column, mPicturePath stays null
				// and the failure toast follows.
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				if (cursor != null) {
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					if (cursor.moveToFirst() && columnIndex >= 0) {
						mPicturePath = cursor.getString(columnIndex);
					}
					cursor.close();
				}

			} else if (requestCode == REQ_CODE_CAMERA && mPicUri != null) {
				// The camera wrote to the file named in EXTRA_OUTPUT, so the path comes from
				// mPicUri, not from data. If mPicUri is null the path stays null.
				mPicturePath = mPicUri.getPath();
			}

			// Both sources go through an ImageCacheUtil built with 120 and 120. A null path or a
			// null bitmap ends in the failure toast before any network call.
			ImageCacheUtil mImageUtil = new ImageCacheUtil(120, 120);
			Bitmap mSrcPhotoBitMap = mPicturePath == null ? null
					: mImageUtil.getResizedBitmap(mPicturePath, null, null, null);
			if (mSrcPhotoBitMap == null) {
				ToastUtils.showToast("图片上传失败!");
				return;
			}

			byte[] bytesImg = mImageUtil.bitmapToBytes(mSrcPhotoBitMap);
			// The upload sends the file at avatarPath, so the resized bytes must be written there
			// before uploadImg is called. It is a copy in the cache dir, so the user's own picture
			// keeps its full size.
			String avatarPath = new File(getCacheDir(), "avatar.jpg").getPath();
			if (!getFile(bytesImg, avatarPath)) {
				ToastUtils.showToast("图片上传失败!");
				return;
			}
			// uploadImg sends the cached file, and ImgBack handles the server's answer.
			mNetManger.uploadImg(avatarPath, "", new ImgBack());
		}
	}

	/**
	 * Second step of a head image change. It shows the uploaded image from its returned URL, then
	 * saves it to the profile as the headImg value, sending only the part after the last '/', so
	 * "a/b/c.jpg" gives "c.jpg".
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
			if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
				String imgUrl = response.getData().getImgUrl();
				// This runs before the empty check; with an empty URL the options show
				// default_image.
				mImageLoader.displayImage(imgUrl, mHeadViewImageView, mOptions);

				if (!TextUtils.isEmpty(imgUrl)) {
					String imgName = imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
					DebugLog.i(imgName);
					UserUpdateParams updateParams = new UserUpdateParams();
					updateParams.lawyer = new Lawyer();
					updateParams.lawyer.setKey("headImg");
					updateParams.lawyer.setValue(imgName);
					mNetManger.updateUserInfo(updateParams, new ImgBack1());
				} else {
					ToastUtils.showToast("图片上传失败!");
				}
			}
		}
	}

	/**
	 * Last step: a passing response is confirmed with a toast. mData and the UserUtils head image
	 * are not changed here; the next profile load refreshes them.
	 */
	private class ImgBack1 extends BaseJsonHandler<BaseResponse> {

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

				ToastUtils.showToast("图片上传成功!");

			}
		}
	}

	/**
	 * 创建文件
	 * 
	 * @param url
	 *            文件地址
	 * @param bytes
	 *            文件内容
	 */
	public static boolean getFile(byte[] bytes, String url) {
		// This creates or overwrites the file at url with the given bytes. Errors are printed and
		// never thrown; the result tells callers whether the write happened.
		boolean written = false;
		BufferedOutputStream bos = null;
		FileOutputStream fos = null;
		File file = null;
		try {
			file = new File(url);
			fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos);
			bos.write(bytes);
			bos.flush();
			written = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Each stream is closed in its own try, so an error closing one is printed and the
			// other is still closed. written stays false if any earlier step threw, for example
			// when the file cannot be opened.
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		return written;
	}

	@Override
	public void onClick(View v) {
		// Only the three dialog buttons use this listener. Camera and gallery start their picker
		// before the dialog is dismissed.
		switch (v.getId()) {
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
	 * 从相册选择图片
	 */
	public void doPickPhotoFromGallery() {

		// Picking from the gallery needs external storage mounted; otherwise only a toast is
		// shown.
		if (!Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			ToastUtils.showToast("没有找到SD卡或者正在使用请关闭usb连接模式");
		} else {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(intent, REQ_CODE_GALLERY);
		}
	}

	private void dismissDialog() {
		if (mUploadImgDialog != null && mUploadImgDialog.isShowing()) {
			mUploadImgDialog.dismiss();
		}
	}

	/**
	 * Starts the camera with an output file under external DCIM, creating the folder if needed.
	 * The file name is the current time in the pattern yyyyMMdd_kkmmss plus ".jpg", where kk is
	 * the hour from 01 to 24.
	 */
	private void doPickPhotoFromCamera() {

		if (DeviceUtils.isSdCardAvailable()) {
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			// 目录
			File dir = new File(Environment.getExternalStorageDirectory(),
					Environment.DIRECTORY_DCIM);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			String timeStamp = DateFormat.format("yyyyMMdd_kkmmss",
					Calendar.getInstance(Locale.CHINA)).toString();
			String imageName = timeStamp + ".jpg";

			// 拍照图片
			File file = new File(dir, imageName);
			// mPicUri is set before launch so that onActivityResult and the saved state both have
			// it.
			mPicUri = Uri.fromFile(file);
			camera.putExtra(MediaStore.EXTRA_OUTPUT, mPicUri);
			// If no app handles the capture intent, the exception is printed and nothing else
			// happens; mPicUri still holds the unused URI.
			try {
				camera.putExtra("return-data", true);
				startActivityForResult(camera, REQ_CODE_CAMERA);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			ToastUtils.showToast("没有发现存储卡!");
		}

	}

}
