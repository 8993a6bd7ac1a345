/*
 * Shows one cooperation post: the square number comes in as the "squareNo" intent extra, and
 * cooperQuery fetches it when the screen is shown and again on each resume. CallBack stores each
 * valid response in mData and fills the views through setView. The "from" extra picks the
 * title-right action: FROM_MYCOOPER opens a popup for edit, delete, close or reopen, and
 * FROM_COOPERLIST sends a friend request through the chat SDK. The post's phone number doubles as
 * the chat name mChatName, which decides whether the chat button or the title button is visible.
 * Delete and status changes share CloseBack, while comments render in a WebView whose client keeps
 * links in place and toggles a progress overlay.
 */
package com.solrotec.sml.cooperation.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrotec.sml.R;
import com.solrotec.sml.SmlApplication;
import com.solrotec.sml.base.BaseActivity;
import com.solrotec.sml.chat.DemoHXSDKHelper;
import com.solrotec.sml.chat.activity.AlertDialog;
import com.solrotec.sml.chat.activity.ChatActivity;
import com.solrotec.sml.chat.db.UserDao;
import com.solrotec.sml.model.response.BaseResponse;
import com.solrotec.sml.model.response.CommMap;
import com.solrotec.sml.model.response.CooperDetailsResponse;
import com.solrotec.sml.net.NetManger;
import com.solrotec.sml.net.NetResponseUtils;
import com.solrotec.sml.register.activity.LoginActivity;
import com.solrotec.sml.utils.DeviceUtils;
import com.solrotec.sml.utils.ImageOptionUtils;
import com.solrotec.sml.utils.ToastUtils;

import org.apache.http.Header;

/**
 * 功能描述：协作对象详情
 */
public class CooperDetailsActivity extends BaseActivity implements View.OnClickListener {
	

	/**
	 * Square number from the "squareNo" extra, 0 when absent; it is used by every query, the
	 * delete and status-change calls, and the comment page.
	 */
	private int mNo;
	/**
	 * Latest detail from a successful query; it stays null until the first response, yet
	 * showPopupMenu and the edit action read it.
	 */
	private CooperDetailsResponse.Data mData;
	private NetManger mNetManger;
	
	WebView mCommentWebView;
	private ImageView mLawyerHeadIv;
	private TextView mNameTv;
	private TextView mMobileTv;
	private TextView mTitleTv;
	private TextView mContentTv;
	private Button mChatBt;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	/**
	 * Chat user name, copied from the phone number in setView; it is "" until data arrives, so
	 * earlier contact checks compare against the empty string.
	 */
	private String mChatName = "";
	private TextView mSexTv;
	private TextView mAddrTv;
	RelativeLayout mProgressLayout;
	private TextView mTypeTv;
	private TextView mRoleTv;
	/**
	 * Entry source read in initEvent; setView checks it again to hide both buttons on the user's
	 * own post.
	 */
	private String mFrom;

	@Override
	public void initData() {
		mNetManger = NetManger.getNetManger();
		mNo = getIntent().getIntExtra("squareNo", 0);
		mImageLoader = ImageLoader.getInstance();
		mOptions = ImageOptionUtils.getNetOptionsBuilder().build();
	}
	
	@Override
	public void initView() {
		setContentView(R.layout.activity_cooper_detatils);
		setTitleContent("协作详情");
		
		mLawyerHeadIv = (ImageView) findViewById(R.id.lawer_phote_iv);
		mNameTv = (TextView) findViewById(R.id.lawer_name_tv);
		mMobileTv = (TextView) findViewById(R.id.cooper_detail_mobile);
		mTitleTv = (TextView) findViewById(R.id.cooper_detail_title);
		mContentTv = (TextView) findViewById(R.id.cooper_detail_content);
		mChatBt = (Button) findViewById(R.id.start_chat_bt);
		mProgressLayout = (RelativeLayout) findViewById(R.id.cooper_detail_progress);
		mCommentWebView = (WebView) findViewById(R.id.cooper_detail_comment_view);
		// Settings and client are in place before setView loads any URL, so the first load already
		// shows the progress overlay.
		initWebView(mCommentWebView);
		
		// Both actions stay hidden until setView decides between them from the contact list.
		getTitleRightBtn().setVisibility(View.GONE);
		mChatBt.setVisibility(View.GONE);

		mSexTv = (TextView) findViewById(R.id.lawer_gender_tv);
		mAddrTv = (TextView) findViewById(R.id.address_tv);
		mTypeTv = (TextView) findViewById(R.id.cooper_detail_type);
		mRoleTv = (TextView) findViewById(R.id.cooper_detail_role);
	}

	@Override
	public void initEvent() {
		setTitleBackEvent();
		
		mFrom = getIntent().getStringExtra("from");
		// A missing or empty source ends the screen with an error toast, and the early return also
		// leaves the phone and chat listeners unbound.
		if (TextUtils.isEmpty(mFrom)) {
			finish();
			ToastUtils.showErrRequest();
			return;
		} else {
			// The title button goes through onClick as title_right_btn, which toggles the popup
			// menu; other non-empty sources get no title listener.
			if (mFrom.equals("FROM_MYCOOPER")) {
				setTitleRightButton("更多", this);
			} else if (mFrom.equals("FROM_COOPERLIST")) {
				setTitleRightButton("加为好友",  new View.OnClickListener() {
					public void onClick(View view) {
						// Without a chat login, the friend request cannot be sent, so the user is
						// sent to log in instead.
						if (DemoHXSDKHelper.getInstance().isLogined()) {
							addContact();
						} else {
							startActivity(new Intent(mActivity, LoginActivity.class));
						}
					}
				});
			}

			mMobileTv.setOnClickListener(this);
		}
		
		mChatBt.setOnClickListener(this);
	}
	
	public void initWebView(WebView mWebView){
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setJavaScriptEnabled(true);//允许加载javascript
        mWebView.getSettings().setAllowContentAccess(false); // 不可访问Content Provider的资源，默认值 true
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);  
        //设置可以支持缩放
        mWebView.getSettings().setBuiltInZoomControls(true);
        // 加载图片
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setAllowFileAccess(false); //设置不可访问本地文件  
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);  
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);  
             
        mWebView.getSettings().setUseWideViewPort(true);  
        //自适应屏幕  
        
        // 其他细节操作
        mWebView.getSettings().setDatabaseEnabled(true); // 是否启用数据库缓存，默认值 false
        mWebView.getSettings().setDomStorageEnabled(true); // 是否启用Html5 DOM缓存，默认值 false
        mWebView.getSettings().setAppCacheEnabled(true); // 是否启用应用缓存，默认值 false
        // 1000 * 10 gives a 10000-byte cap on the application cache.
        mWebView.getSettings().setAppCacheMaxSize(1000 * 10); // 设置缓存文件的最大尺寸
        
        mWebView.setWebViewClient(new CooperWebViewClient());  
	}

	/**
	 * Held in a field so the background thread's UI callbacks can dismiss the dialog created by
	 * the same addContact call.
	 */
	private ProgressDialog progressDialog;

	/**
	 * 加为朋友
	 */
	public void addContact() {
		// The self-check compares the app user name with mChatName, which is the post's phone
		// number.
		if(SmlApplication.getInstance().getUserName() != null && SmlApplication.getInstance().getUserName().equals(mChatName)) {
			startActivity(new Intent(this, AlertDialog.class).putExtra("msg", "不能添加自己"));
			return;
		}
		
		// The contact list is keyed by user name, so a hit means the phone number is already a
		// friend.
		if(SmlApplication.getInstance().getContactList() != null && SmlApplication.getInstance().getContactList().containsKey(mChatName)){
			//提示已在好友列表中，无需添加
			startActivity(new Intent(this, AlertDialog.class).putExtra("msg", "此用户已是你的好友"));
			return;
		}
		
		progressDialog = new ProgressDialog(this);
		String stri = "正在发送请求...";
		progressDialog.setMessage(stri);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();

		// addContact blocks on the network, so it runs off the main thread. Both the success and
		// the failure paths go back to the UI thread to dismiss the dialog and show a toast.
		new Thread(new Runnable() {
			public void run() {
				try {
					//写死了个reason，实际应该让用户手动填入
					String s = "加个好友呗";
					EMContactManager.getInstance().addContact(mChatName, s);
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							Toast.makeText(getApplicationContext(), "发送请求成功,等待对方验证", Toast.LENGTH_LONG).show();
						}
					});
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							Toast.makeText(getApplicationContext(), "请求添加好友失败:" + e.getMessage(), Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}).start();
	}
	
	@Override
	public void showView() {
		super.showView();
		// The first query when the screen is shown; each response replaces mData and rebinds every
		// view.
		mNetManger.cooperQuery(mNo, new CallBack());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Querying again on resume reloads the post after returning from the edit screen.
		mNetManger.cooperQuery(mNo, new CallBack());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cooper_detail_mobile:
			// The number is read back from the view, so it is whatever setView last displayed.
			final String strMobile = mMobileTv.getText().toString();
			if(!TextUtils.isEmpty(strMobile)){
				showAlertDialog("您将要拨打"+strMobile, R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_CALL dials at once, so it only runs from the confirm button.
						Intent intent =new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + strMobile));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				}, R.string.cancel, null);
			}
			
			break;

		case R.id.start_chat_bt:
			// Chat opens only for an existing contact; for anyone else the tap does nothing.
			if (SmlApplication.getInstance().getContactList().containsKey(mChatName) && !TextUtils.isEmpty(mChatName)) {
				// 进入单聊页面
				Intent intent = new Intent(mContext, ChatActivity.class);
				intent.putExtra("userId", mChatName);
				
				// 聊天时，填充用户头像以及昵称
				UserDao userDao = UserDao.getInstance();
				// An array of exactly two entries holds head image then nickname; null or any
				// other length leaves both extras unset.
				String[] userInfo = userDao.getHeadImgByUserName(mChatName);
				if(userInfo!=null){
					if(userInfo.length==2){
						intent.putExtra("headImg",userInfo[0]);
						intent.putExtra("nickName",userInfo[1]);
					}					
				}
				
				startActivity(intent);
			}
			
			break;
		case R.id.title_right_btn:
			showPopupMenu();
			break;
		case R.id.popup_cooper_edit:
			hidenPopup();
			Intent intent = new Intent(mContext, AddCooperationActivity.class);
			// The current detail is handed to the editing screen, and onResume queries again when
			// the user returns.
			intent.putExtra("cooper", mData);
			startActivity(intent);
			break;
		case R.id.popup_cooper_del:
			hidenPopup();
			showAlertDialog("是否删除", R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					mNetManger.cooperDelete(mNo, new CloseBack());
				}
			}, R.string.cancel, null);
			break;
		case R.id.popup_cooper_close:
			hidenPopup();
			// Key 0 closes the post and key 1 reopens it, which matches showPopupMenu treating
			// status 1 as open.
			mNetManger.cooperStatusChange(mNo, new CommMap(0, ""), new CloseBack());
			break;
		case R.id.popup_cooper_open:
			hidenPopup();
			mNetManger.cooperStatusChange(mNo, new CommMap(1, ""), new CloseBack());
			break;
		}
	}

	private View popupOpen;

	private View popClose;

	private PopupWindow mPopupMenu;
	private void showPopupMenu() {
		// A 90dp left shift and 8dp drop are converted to pixels for the screen density, then used
		// as the drop-down offsets.
		int xoff = DeviceUtils.dip2px(mContext, 90f);
		int yoff = DeviceUtils.dip2px(mContext, 8f);
		// The popup is built once and reused; popupOpen and popClose are only assigned here.
		if (mPopupMenu == null) {
			View popupView = mInflater.inflate(R.layout.popup_coper_details_more, null);
			
			popupView.findViewById(R.id.popup_cooper_del).setOnClickListener(this);
			popClose = popupView.findViewById(R.id.popup_cooper_close);
			popClose.setOnClickListener(this);
			popupView.findViewById(R.id.popup_cooper_edit).setOnClickListener(this);
			popupOpen = popupView.findViewById(R.id.popup_cooper_open);
			popupOpen.setOnClickListener(this);
			mPopupMenu = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			// A background drawable is set so that outside touches dismiss the window together
			// with setOutsideTouchable.
			mPopupMenu.setBackgroundDrawable(new ColorDrawable());
			
			mPopupMenu.setOutsideTouchable(true);
			mPopupMenu.setFocusable(true);
		}
		// Status 1 shows only Close and any other status shows only Open; this needs mData from a
		// successful query.
		if (mData.getStatus().getKey() != 1) {
			popupOpen.setVisibility(View.VISIBLE);;
			popClose.setVisibility(View.GONE);
		} else {
			popupOpen.setVisibility(View.GONE);
			popClose.setVisibility(View.VISIBLE);
		}
		
		// A second tap on the title button closes an open menu instead of showing it again.
		if (mPopupMenu.isShowing()) {
			mPopupMenu.dismiss();
		} else {
			mPopupMenu.showAsDropDown(getTitleRightBtn(), -xoff, yoff);
		}
	}
	
	private void hidenPopup() {
		if (mPopupMenu != null  && mPopupMenu.isShowing()) {
			mPopupMenu.dismiss();
		}
	}

	private class CallBack extends  BaseActivity.BaseJsonHandler<CooperDetailsResponse> {

		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, CooperDetailsResponse response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			// Only responses that pass the status check replace mData, so a failed query keeps the
			// previous view.
			if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
				mData = response.getData();
				setView(mData);
			}
		}

		@Override
		protected CooperDetailsResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
			return mGson.fromJson(rawJsonData, CooperDetailsResponse.class);
		}
	}
	
	private class CloseBack extends  BaseActivity.BaseJsonHandler<BaseResponse> {

		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResponse response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			// On success the screen toasts and finishes; on failure it stays open.
			if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
				ToastUtils.showSuccessHandle();
				finish();
			}
		}

		@Override
		protected BaseResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
			return mGson.fromJson(rawJsonData, BaseResponse.class);
		}
	}
	/**
	 * 设置页面数据源
	 * @param data 协作详情数据
	 */
	private void setView(CooperDetailsResponse.Data data) {
		CooperDetailsResponse.Lawyer lawyer = data.getLawyer();
		
		mNameTv.setText(lawyer.getLawyerName());
		mMobileTv.setText(data.getPhone());
		mTitleTv.setText(data.getTitle());
		mContentTv.setText(data.getContent());
		// An empty phone keeps the previous mChatName, which starts as "".
		if(!TextUtils.isEmpty(mMobileTv.getText())){
			mChatName = mMobileTv.getText().toString();
		}
		
		mImageLoader.displayImage(data.getImgUrl(), mLawyerHeadIv, mOptions);		
		
		// The comment page for square number mNo is reloaded on every successful query.
		mCommentWebView.loadUrl("http://app.cooper.example/template/say/index.html?squareId=" + mNo);
		
		mSexTv.setText(lawyer.getSex());
		// Province and city texts are joined without a separator.
		String addr = new StringBuilder(String.valueOf(data.getProvince().getText())).append(data.getCity().getText()).toString();
		mAddrTv.setText(addr);
		mTypeTv.setText(data.getType().getText());
		mRoleTv.setText(data.getRole().getText());
		// Existing contacts get the chat button; everyone else gets the title action, i.e. the
		// menu or the friend request.
		if (SmlApplication.getInstance().getContactList() != null && SmlApplication.getInstance().getContactList().containsKey(mChatName)) {
			getTitleRightBtn().setVisibility(View.GONE);
			mChatBt.setVisibility(View.VISIBLE);
		} else {
			getTitleRightBtn().setVisibility(View.VISIBLE);
			mChatBt.setVisibility(View.GONE);
		}
		//从“协作列表”进入且是自己发布的协作时，隐藏按钮
		if (mFrom != null && mFrom.equals("FROM_COOPERLIST") && 
				SmlApplication.getInstance().getUserName() != null && SmlApplication.getInstance().getUserName().equals(mChatName)) {
			getTitleRightBtn().setVisibility(View.GONE);
			mChatBt.setVisibility(View.GONE);
		}
		
		
	}
	
	
	class CooperWebViewClient extends WebViewClient {  
        @Override  
        public boolean shouldOverrideUrlLoading(WebView view, String url) {  
            // Every link loads inside this WebView instead of being handed to another app.
            view.loadUrl(url);  
            return true;  
        }  
        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        	// The overlay covers the comment area from page start until onPageFinished hides it.
        	mProgressLayout.setVisibility (View.VISIBLE);
        	
            super.onPageStarted(view, url, favicon);
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
        	mProgressLayout.setVisibility (View.GONE);
        	
            super.onPageFinished(view, url);
        }
        
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
       

     }
	
}
