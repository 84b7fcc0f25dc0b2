/*
 * Edits the logged-in user's profile: it shows nickname, gender and signature, and lets the user
 * change the gender through GenderActivity, the signature in a text field, and the avatar by
 * camera or gallery. Gender and signature changes collect in fields and go to the server only when
 * Save is pressed; an avatar is uploaded as soon as its image is ready. Avatar requests chain
 * through activity results: IMG then CAMERA then CROP_PICTURE then upload, or IMG then GALLERY
 * then upload. filePath carries the image file between these steps and is kept in instance state
 * so it survives recreation while another app is in front.
 */
package com.galvedex.yanyu.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.enumall.AvatarSizeEnum;
import com.galvedex.yanyu.httpclient.HttpAPI;
import com.galvedex.yanyu.httpclient.HttpRequest;
import com.galvedex.yanyu.listener.AbstractHttpRequestCallBack;
import com.galvedex.yanyu.util.FileUtils;
import com.galvedex.yanyu.util.ImageUtils2;
import com.galvedex.yanyu.util.StringUtils;
import com.galvedex.yanyu.util.Utils;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.login.LoginVariables;
import com.galvedex.yanyu.vo.my.Userinfo;
import com.galvedex.yanyu.widget.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 
 *修改个人资料
 */
public class MyinfoActivity extends BaseActivity implements View.OnClickListener {
	
	private static final String	TAG 					="MyinfoActivity";
	private ImageButton 		btnBack					=null;//返回
	private Button				btnSave					=null;//保存
	private LinearLayout 		sexLine					=null;//选择性别
	private TextView			tvSex					=null;//显示性别
	private TextView			tvNickname				=null;//昵称
	private EditText			etMotion				=null;//心情
	private CircularImageView 	userAvatar				=null;//用户头像
	private ImageButton		 	btnCamera				=null;//修改头像
	private TextView 			tvCount					=null;//计算心情个数
	
	/**
	 * Passed in by the caller and must be non-null, since onCreate reads its uid at once; it is
	 * returned, with saved changes applied, as the activity result.
	 */
	private Userinfo			userinfo				=null;
	/**
	 * Taken from the application; save reads its formhash for the update request.
	 */
	private CDFanerVO<LoginVariables>  loginInfo		=null;
	/**
	 * IMG opens the source chooser, whose "action" result of 1 leads to CAMERA and 2 leads to
	 * GALLERY.
	 */
	private static final int 	REQUESTCODE_IMG   		= 20001;	//设置头像
	private static final int 	REQUESTCODE_GALLERY 	= 20004;	//打开相册
	private static final int 	REQUESTCODE_CAMERA 		= 20003;	//打开相机
	private static final int 	REQUESTCODE_CROP_PICTURE= 20005;	//裁剪头像
	private static final int 	REQUESTCODE_SEX			= 20002;	//设置性别
	
	/**
	 * Target image file shared across several activity results; restored in onCreate.
	 */
	private String 				filePath				=null;//图片路径
	private String              imageDir                =null;		//头像存放的地方 /sdcard/com.galvedex.yanyu/capture_images
	/**
	 * Large-size avatar URL, also used as the image-loader cache key to evict.
	 */
	private   String			avatarUrl				=null;
	/**
	 * Stays null until GenderActivity returns OK; null means "unchanged" in save.
	 */
	private   String			gender					=null;
	private   String			sightml					=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinfo);
		// Restores filePath in case the activity was recreated while the camera or crop screen was
		// open.
		if(savedInstanceState!=null){
			filePath=savedInstanceState.getString("filePath");
		}
		
		userinfo		=(Userinfo)getIntent().getSerializableExtra("userinfo");
		loginInfo = ((CDFanerApplication) getApplicationContext()).getLoginInfo();
		avatarUrl	=HttpAPI.getUserAvatar(AvatarSizeEnum.BIG, userinfo.getUid());
		initView();
		
		/**
		 *  /sdcard/com.galvedex.yanyu 文件夹
		 */
		imageDir =  Environment.getExternalStorageDirectory()+ File.separator + "com.galvedex.yanyu";
		// mkdir creates only the last level, so the app folder is made first, then capture_images
		// inside it.
		File filepath = new File(imageDir);
		if (!filepath.exists()){
			filepath.mkdir();
		}
		
		// Ends with a separator so the gallery branch can append a file name directly.
		imageDir +=  File.separator + "capture_images" + File.separator;
		File cddPath = new File(imageDir);
		if (!cddPath.exists()) {
			cddPath.mkdir();
		}
	}
	
	private void  initView(){
		btnBack			=(ImageButton)findViewById(R.id.btn_back);
		btnSave			=(Button)findViewById(R.id.btn_save);
		sexLine			=(LinearLayout)findViewById(R.id.sex_line);
		tvSex			=(TextView)findViewById(R.id.sex);
		tvNickname		=(TextView)findViewById(R.id.nickname);
		etMotion		=(EditText)findViewById(R.id.et_motion);
		userAvatar		=(CircularImageView)findViewById(R.id.useravatar);
		btnCamera		=(ImageButton)findViewById(R.id.btn_camera);
		tvCount			=(TextView)findViewById(R.id.textCount);
		
		btnBack.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		sexLine.setOnClickListener(this);
		btnCamera.setOnClickListener(this);
		
		String userSigMl	=null;
		String userGender	=null;
			// Current gender and signature come from the application's login info, not the passed
			// userinfo; if any level is null the gender label is left as laid out and the default
			// hint is used.
			if(((CDFanerApplication)getApplication()).getLoginInfo()!=null
					&&((CDFanerApplication)getApplication()).getLoginInfo().getVariables()!=null
					&&((CDFanerApplication)getApplication()).getLoginInfo().getVariables().getUserinfo()!=null){
				userSigMl=((CDFanerApplication)getApplication()).getLoginInfo().getVariables().getUserinfo().getSightml();
				userGender =((CDFanerApplication)getApplication()).getLoginInfo().getVariables().getUserinfo().getGender();
			}
			tvNickname.setText(userinfo.getUsername());
			// Codes "0", "1" and "2" map to secret, male and female; any other value leaves the
			// label unchanged.
			if("0".equals(userGender)){
				tvSex.setText("保密");
			}else if("1".equals(userGender)){
				tvSex.setText("男");
			}else if("2".equals(userGender)){
				tvSex.setText("女");
			}
			// The stored signature is shown only as a hint, so the field starts empty and save
			// treats an untouched field as no change.
			etMotion.setHint(userSigMl!=null&&!userSigMl.equals("")?userSigMl:"这家伙很懒，什么都没留下");
			///更新文字个数
			tvCount.setText(etMotion.length()+"/"+16);
			etMotion.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					///计算剩余字数
					if(s.length()>=16){
						Toast.makeText(MyinfoActivity.this, "心情最多16个字", Toast.LENGTH_LONG).show();
					}
					tvCount.setText(etMotion.length()+"/"+16);
				}
			});
			
			// The avatar URL is the same before and after an upload, so cached copies are evicted
			// to force a fresh download.
			ImageLoader.getInstance().getMemoryCache().remove(avatarUrl);
			ImageLoader.getInstance().getDiskCache().remove(avatarUrl);
			ImageLoader.getInstance().displayImage(avatarUrl, userAvatar,
					CDFanerApplication.getImageOptions());
	
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("filePath", filePath);
	}
	
	@Override
	public void onClick(View v) {
		if(v==btnBack){
			
			// userinfo changes only after a successful save, so going back returns the data as
			// received unless something was saved.
			Intent intent = new Intent();
			intent.putExtra("userinfo", userinfo);
			setResult(Activity.RESULT_OK, intent);
			finish();
			
		}else if(v==btnSave){
			MobclickAgent.onEvent(this, "Sign");
			save();
		}else if(v==sexLine){///点击性别
			Intent intent=new Intent(MyinfoActivity.this,GenderActivity.class);
			startActivityForResult(intent, REQUESTCODE_SEX);
		}else if(v==btnCamera){///拍照头像
			Intent intent=new Intent(MyinfoActivity.this,SelectImageTypeActivity.class);
			startActivityForResult(intent, REQUESTCODE_IMG);
		}
	}
	
	
	private void save(){
		String emotion	= etMotion.getEditableText().toString();
		// Only changed fields are sent. An empty signature or one equal to the stored one becomes
		// null, meaning "unchanged".
		if(emotion.length()>0&&!StringUtils.equals(emotion, userinfo.getSightml())){
			sightml=emotion;
		}else{
			sightml=null;
		}
		
		// Example: no gender picked and the signature field empty, so both are null and only the
		// toast appears, with no request.
		if(gender==null&&sightml==null){
			Utils.showToast(this, "您尚未修改任何信息");
		}else{
			HttpRequest.updateUserinfo(MyinfoActivity.this, "正在提交个人资料...", loginInfo.getVariables().getFormhash(),gender, sightml, new AbstractHttpRequestCallBack<CDFanerVO>(this) {
				@Override
				public void onSuccess(CDFanerVO cdfaner) {
					// Only the message value "editsuccess" counts as success; otherwise the
					// server's message text is shown and the screen stays open.
					if("editsuccess".equals(cdfaner.getMessage().getMessageval())){
						Utils.showToast(MyinfoActivity.this, "保存成功");
						
						// Updates the cached login info so later reads of the application state,
						// including this screen's next initView, see the new values.
						if(((CDFanerApplication)getApplication()).getLoginInfo()!=null
								&&((CDFanerApplication)getApplication()).getLoginInfo().getVariables()!=null
								&&((CDFanerApplication)getApplication()).getLoginInfo().getVariables().getUserinfo()!=null){
									if(sightml!=null){
										((CDFanerApplication)getApplication()).getLoginInfo().getVariables().getUserinfo().setSightml(sightml);
									}
									if(gender!=null){
										((CDFanerApplication)getApplication()).getLoginInfo().getVariables().getUserinfo().setGender(gender);
									}
								}
						
						if(sightml!=null){
							userinfo.setSightml(sightml);
						}
						if(gender!=null){
							userinfo.setGender(gender);
						}
						Intent intent = getIntent();
						intent.putExtra("userinfo", userinfo);
						setResult(Activity.RESULT_OK, intent);
						finish();
						
					}else{
						Utils.showToast(MyinfoActivity.this, cdfaner.getMessage().getMessagestr());
					}
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, so an earlier gender choice or filePath stays as it was.
		if(resultCode==Activity.RESULT_OK){
			switch (requestCode) {
			case REQUESTCODE_SEX: ///选择性别
				// Stored even when it is not 0 to 2, in which case the label is not updated.
				gender =data.getStringExtra("gender");
				if("0".equals(gender)){
					tvSex.setText("保密");
				}else if("1".equals(gender)){
					tvSex.setText("男");
				}else if("2".equals(gender)){
					tvSex.setText("女");
				}
				break;
			case REQUESTCODE_IMG: ///选拍照头像
				int action=data.getIntExtra("action", 0);	
				if(1 == action) {
					///保存路径
					File cameraFile = new File(FileUtils.DIRECTORY,"yanyu"+System.currentTimeMillis()+".jpg");
					//确保保存目录存在
					cameraFile.getParentFile().mkdirs();
					filePath = cameraFile.getAbsolutePath();
					
					Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
					// With EXTRA_OUTPUT the camera writes to the file, so the CAMERA case works
					// from filePath rather than the returned data.
					camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
					camera.putExtra("orientation", 0);	
					startActivityForResult(camera, REQUESTCODE_CAMERA);		
				} else if(2 == action) {
					// The pick request also asks for a square 200 by 200 crop written to this new
					// file, so its result goes straight to alterPhoto without startPhotoZoom.
					filePath =  imageDir + System.currentTimeMillis() + ".jpg";
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					intent.putExtra("crop", "true");
					intent.putExtra("aspectX", 1);
					intent.putExtra("aspectY", 1);
					intent.putExtra("outputX", 200);
					intent.putExtra("outputY", 200);
					intent.putExtra("return-data", false);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
					intent.putExtra("noFaceDetection", true);	
					startActivityForResult(intent, REQUESTCODE_GALLERY);
				}
				break;
			case REQUESTCODE_CAMERA:  ///相机头像
				// The crop reads and writes the same file, so CROP_PICTURE reloads filePath; the
				// scan registers the photo with the media store.
				startPhotoZoom(Uri.fromFile(new File(filePath)));
				FileUtils.mediaScan(MyinfoActivity.this, new File(filePath));
				break;
			case REQUESTCODE_CROP_PICTURE:  ///截图头像
				alterPhoto(Uri.fromFile(new File(filePath)));
				break;
			case REQUESTCODE_GALLERY:  ///相册头像
				alterPhoto(Uri.fromFile(new File(filePath)));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 裁剪图片
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks for a square 200 by 200 crop that overwrites the input file, with the image
		// returned through that file rather than in the intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例，这里设置正方形
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);// 设置输出路径
		intent.putExtra("return-data", false);// 设置为不返回数据
		intent.putExtra("noFaceDetection", true);	

		startActivityForResult(intent, REQUESTCODE_CROP_PICTURE);
	}

	/**
	 * 保存头像
	 */
	private void alterPhoto(Uri uri) {
		try {
			if (uri == null) {
				Utils.showToast(this,"获取图像失败");
			} else {
				// compress
				 String smallPath=ImageUtils2.scaleBitmap(this, uri, 48);
				 String mediumPath=ImageUtils2.scaleBitmap(this, uri, 120);
				 String originPath=ImageUtils2.scaleBitmap(this, uri, 200);
				HttpRequest.updateUserAvatar(this, "正在上传头像...",smallPath,mediumPath,originPath,  new AbstractHttpRequestCallBack<CDFanerVO>(this) {
					@Override
					public void onSuccess(CDFanerVO cdfaner) {
						// After upload, the same URL is evicted from both caches and displayed
						// again so the new avatar is fetched.
						ImageLoader.getInstance().getMemoryCache().remove(avatarUrl);
						ImageLoader.getInstance().getDiskCache().remove(avatarUrl);
						ImageLoader.getInstance().displayImage(avatarUrl, userAvatar, CDFanerApplication.getImageOptions());
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			Utils.showToast(this, "修改头像失败！");
		} catch (OutOfMemoryError e) {
			Utils.showToast(this, "修改头像失败！");
		}
	}

}
